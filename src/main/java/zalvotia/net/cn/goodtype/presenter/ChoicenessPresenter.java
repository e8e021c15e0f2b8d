/*
 * Loads one page of a featured content list for the view. getChoiceness calls notNet when offline;
 * otherwise it calls requestBefore and enqueues the request. A body code of 200 with data leads to
 * getChoicenessSuccess, 200 with an empty list to notChoiceness, and anything else to
 * requestFailure. detachView clears the view and cancels the call, and the callbacks return early
 * once the view is null.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.Choiceness;
import zalvotia.net.cn.goodtype.presenter.contract.ChoicenessContract;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChoicenessPresenter implements ChoicenessContract.Presenter {

    /**
     * Unlike the other presenters this field is public; detachView sets it to null, and both
     * callbacks check it.
     */
    public ChoicenessContract.View view;

    private Call<Choiceness> call;

    public ChoicenessPresenter(ChoicenessContract.View view) {
        this.view = view;
    }

    @Override
    public void getChoiceness(int page) {
        Log.i("ChoicenessPresenter", "getChoiceness : " + page);

        if (!CheckNet.netIsEnabled()) {
            view.notNet();
            return;
        }
        view.requestBefore();

        // The page number is passed through unchanged with a fixed 10 and a fixed string, and each
        // call replaces the stored request.
        call = RestCreator.getRestService().choiceness(page, 10,"haoxing");
        call.enqueue(new Callback<Choiceness>() {
            @Override
            public void onResponse(Call<Choiceness> call, Response <Choiceness> response) {
                if (view == null) {
                    return;
                }
                if (call.isExecuted() && response.isSuccessful()) {
                    Choiceness choiceness = response.body();
                    if (choiceness.getCode() != 200) {
                        view.requestFailure();
                    } else {
                        ArrayList<Choiceness.Data> dataList = choiceness.getData();
                        // An empty list is reported through notChoiceness rather than as a
                        // failure.
                        if (dataList.isEmpty()) {
                            Log.i("ChoicenessPresenter", "success ---nodata ");
                            view.notChoiceness();
                        } else {
                            Log.i("ChoicenessPresenter", "success ");
                            view.getChoicenessSuccess(dataList);
                        }
                    }
                } else {
                    view.requestFailure();
                }
                // These logs run after both branches, even when the request failed, and record the
                // HTTP status code and message.
                Log.i("TAG", "getChoiceness : code " + response.code());
                Log.i("TAG", "getChoiceness : message " + response.message());
            }

            @Override
            public void onFailure(Call<Choiceness> call, Throwable t) {
                Log.i("TAG", "getChoiceness onFailure: " + t.getMessage());
                if (view != null) {
                    view.requestFailure();
                }
            }
        });

    }

    @Override
    public void detachView() {
        view = null;
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

}
