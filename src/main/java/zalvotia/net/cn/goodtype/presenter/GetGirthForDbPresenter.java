/*
 * Loads a page of Bust rows for the current sub-user from the local database on an AsyncTask and
 * delivers them to the view on the main thread. A null result from BustDao.query is reported as
 * notGirth, while any non-null list, even an empty one, goes to getGirthSuccess.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.db.dao.BustDao;
import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.GetGirthForDbContract;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

public class GetGirthForDbPresenter implements GetGirthForDbContract.Presenter {

    /**
     * Cleared by detachView; onPostExecute checks it because the running task is never cancelled.
     */
    public GetGirthForDbContract.View view;

    public GetGirthForDbPresenter(GetGirthForDbContract.View view) {
        this.view = view;
    }

    @Override
    public void getGirthForDb(final int limit, final int offset) {
        // A limit of 0 or less, or a negative offset, returns silently and the view gets no
        // callback.
        if (limit <= 0 || offset < 0)
            return;
        // Read on the calling thread before the task starts, so the query uses the id that is
        // current at call time.
        final int subUserId = GetPreferencesValue.getCurrentId();
        new AsyncTask<Void, Void, ArrayList<Bust>>() {
            @Override
            protected ArrayList<Bust> doInBackground(Void... voids) {
                return BustDao.query(subUserId, limit, offset);
            }

            @Override
            protected void onPostExecute(ArrayList<Bust> list) {
                if (null == view) {
                    return;
                }
                if (null == list) {
                    view.notGirth();
                    Log.i("TAG", "GetGirthForDbPresenter notGirth: ");
                } else {
                    view.getGirthSuccess(list);
                    Log.i("TAG", "GetGirthForDbPresenter success : " + list.size());
                }
            }
        }.execute();
    }

    @Override
    public void detachView() {
        view = null;
    }
}
