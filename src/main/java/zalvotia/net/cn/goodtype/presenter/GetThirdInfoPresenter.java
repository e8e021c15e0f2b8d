/*
 * Requests third-party account info for the logged-in user, signed from the stored token and the
 * current time, and passes the body's data to the view. Code 200 leads to getThirdInfoSuccess and
 * any other code leads to getThirdInfoFailure. HTTP or transport errors lead to requestFailure.
 * The view's requestBefore is not called before this request.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.ThirdInfo;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.GetThirdInfoContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetThirdInfoPresenter implements GetThirdInfoContract.Presenter {

    private GetThirdInfoContract.View view;
    private Call<ThirdInfo> call;

    public GetThirdInfoPresenter(GetThirdInfoContract.View view) {
        this.view = view;
    }

    @Override
    public void getThirdInfo() {
        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }
        Log.i("TAG", "getThirdInfo ");
        String Token = GetPreferencesValue.getToken();
        // The same t is passed to getSign and sent with the request, so both must come from this
        // one read.
        long t = System.currentTimeMillis();
        String sign = DefParamValue.getSign(t, Token);
        call = RestCreator.getRestService().thirdInfo(sign, Token, t);
        call.enqueue(new Callback<ThirdInfo>() {
            @Override
            public void onResponse(Call<ThirdInfo> call, Response<ThirdInfo> response) {
                if (null == view) {
                    return;
                }
                // An enqueued call is always executed, so the outcome depends on the HTTP status
                // being from 200 to 299.
                if (call.isExecuted() && response.isSuccessful()) {
                    ThirdInfo info = response.body();
                    // For a non-200 code the view gets no message; the server message only goes to
                    // the log.
                    if (info.getCode() != 200) {
                        view.getThirdInfoFailure();
                        Log.i("TAG", "getThirdInfo failure: " + info.getMessage());
                    } else {
                        view.getThirdInfoSuccess(info.getData());
                        Log.i("TAG", "getThirdInfo success: ");
                    }
                } else {
                    view.requestFailure();
                    Log.i("TAG", "getThirdInfo failure: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ThirdInfo> call, Throwable t) {
                if (null != view) {
                    view.requestFailure();
                    Log.i("TAG", "getThirdInfo failure: " + t.getMessage());
                }
            }
        });

    }

    @Override
    public void detachView() {
        view = null;
        // An enqueued call already reports isExecuted() as true, so it is not cancelled here; its
        // callbacks then stop at the null view check.
        if (call != null && !call.isExecuted())
            call.cancel();
    }
}
