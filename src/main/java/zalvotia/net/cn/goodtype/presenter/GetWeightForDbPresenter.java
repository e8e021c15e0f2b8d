/*
 * Loads pages of the current sub-user's rows from the local database off the main thread, either
 * through queryUserWeight or through queryUserBfr. Both methods deliver through the same view
 * callbacks. Each method checks the paging arguments, reads the current id, starts an AsyncTask
 * and only then calls requestBefore. A null list maps to notWeight, and any other list, even an
 * empty one, maps to getWeightSuccess.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.GetWeightForDbContract;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

public class GetWeightForDbPresenter implements GetWeightForDbContract.Presenter {

    private GetWeightForDbContract.View view;

    public GetWeightForDbPresenter(GetWeightForDbContract.View view) {
        this.view = view;
    }

    @Override
    public void getWeightForDb(final int limit, final int offset) {
        // Invalid paging returns without any view callback, not even requestBefore.
        if (limit <= 0 || offset < 0) {
            return;
        }
        final int subUserId = GetPreferencesValue.getCurrentId();
        new AsyncTask<Void, Void, ArrayList<Bfr>>() {
            @Override
            protected ArrayList<Bfr> doInBackground(Void... voids) {
                return BfrDao.queryUserWeight(subUserId, limit, offset);
            }

            @Override
            protected void onPostExecute(ArrayList<Bfr> list) {
                if (null == view) {
                    return;
                }
                if (null == list) {
                    view.notWeight();
                    Log.i("TAG", "GetWeightForDbPresenter notWeight: ");
                } else {
                    view.getWeightSuccess(list);
                    Log.i("TAG", "GetWeightForDbPresenter success : " + list.size());
                }
            }
        }.execute();
        // This runs after execute(), but when called on the main thread it still comes before
        // onPostExecute, which is posted to that same thread, so the view sees requestBefore
        // first.
        if (null != view)
            view.requestBefore();
    }

    @Override
    public void getBfrForDb(final int limit, final int offset) {
        if (limit <= 0 || offset < 0) {
            return;
        }
        final int subUserId = GetPreferencesValue.getCurrentId();
        new AsyncTask<Void, Void, ArrayList<Bfr>>() {
            @Override
            protected ArrayList<Bfr> doInBackground(Void... voids) {
                return BfrDao.queryUserBfr(subUserId, limit, offset);
            }

            @Override
            protected void onPostExecute(ArrayList<Bfr> list) {
                if (null == view) {
                    return;
                }
                if (null == list) {
                    // The bfr query reuses notWeight and getWeightSuccess, so the view cannot tell
                    // from the callback which query produced the list.
                    view.notWeight();
                    Log.i("TAG", "getBfrForDb notWeight: ");
                } else {
                    view.getWeightSuccess(list);
                    Log.i("TAG", "getBfrForDb success : " + list.size());
                }
            }
        }.execute();
        if (null != view)
            view.requestBefore();
    }

    @Override
    public void detachView() {
        // Running tasks are not cancelled; their onPostExecute returns once view is null.
        view = null;
    }
}
