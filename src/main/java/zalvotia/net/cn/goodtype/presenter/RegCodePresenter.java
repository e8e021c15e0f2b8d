/*
 * Requests a verification code for a phone and checks a code the user enters, reporting both to
 * the view. When offline, each method shows a toast and stops. Otherwise it stores its Retrofit
 * call, notifies the view with requestBefore or validateBefore, and enqueues the call. Replies are
 * sorted by body code: 200 means success, some listed codes go to the matching failure method with
 * the server's message, and any other code, an HTTP error or a transport failure becomes
 * requestFailure. detachView clears the view and cancels both stored calls.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.ResponseEntity;
import zalvotia.net.cn.goodtype.presenter.contract.RegCodeContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegCodePresenter implements RegCodeContract.Presenter {

    private RegCodeContract.View view;
    private Call<ResponseEntity> getCodeCall;
    private Call<ResponseEntity> validateCodeCall;

    public RegCodePresenter(RegCodeContract.View view) {
        this.view = view;
    }

    @Override
    public void getCode(String path, String phone) {

        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(GoodApplication.getContext().getString(R.string.net_unable));
            return;
        }

        // The third argument is 0 on every request made here, while path is passed to the service
        // unchanged.
        getCodeCall = RestCreator.getRestService().getCode(path, phone, 0);
        // The view must be attached at this point, because it is used without the null check the
        // callbacks make.
        view.requestBefore();
        getCodeCall.enqueue(new Callback<ResponseEntity>() {
            @Override
            public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {
                if (view != null) {
                    if (response.isSuccessful()) {
                        // A successful response whose call does not report as executed leads to no
                        // view callback at all.
                        if (call.isExecuted()) {
                            ResponseEntity entity = response.body();
                            // Codes 20101 to 20104 and 20110 all call getCodeFailure with the
                            // server's message; for example a body with code 20103 shows its
                            // message, while an unlisted code such as 500 falls to default and
                            // calls requestFailure with no message.
                            switch (entity.getCode()) {
                                case 200:
                                    view.getCodeSuccess();
                                    break;
                                case 20101:
                                case 20102:
                                case 20103:
                                case 20104:
                                    view.getCodeFailure(entity.getMessage());
                                    break;

                                case 20110:
                                    view.getCodeFailure(entity.getMessage());
                                    break;

                                default:
                                    view.requestFailure();
                                    break;

                            }
                            Log.i("TAG", "onResponse code: " + entity.getCode() + " message: " + entity.getMessage());
                        }
                    } else {
                        view.requestFailure();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseEntity> call, Throwable t) {
                if (view != null) {
                    Log.i("TAG", "onFailure " + t.getMessage());
                    view.requestFailure();
                }
            }
        });

    }

    @Override
    public void validateCode(String phone, String code) {

        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(GoodApplication.getContext().getString(R.string.net_unable));
            return;
        }

        validateCodeCall = RestCreator.getRestService().validateCode(phone, code);
        view.validateBefore();
        validateCodeCall.enqueue(new Callback<ResponseEntity>() {
            @Override
            public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {
                if (view != null) {
                    if (response.isSuccessful()) {
                        if (call.isExecuted()) {
                            ResponseEntity entity = response.body();
                            // Only 20105 is reported with its message; any code other than 200 and
                            // 20105 is treated as a plain request failure.
                            switch (entity.getCode()) {
                                case 200:
                                    view.validateSuccess();
                                    break;

                                case 20105:
                                    view.validateFailure(entity.getMessage());
                                    break;

                                default:
                                    view.requestFailure();
                                    break;
                            }
                            Log.i("TAG", "onResponse code: " + entity.getCode() + " message: " + entity.getMessage());
                        }
                    } else {
                        view.requestFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseEntity> call, Throwable t) {
                if (view != null) {
                    Log.i("TAG", "onFailure: " + t.getMessage());
                    view.requestFailure();
                }
            }
        });

    }

    @Override
    public void detachView() {
        if (view != null) {
            this.view = null;
        }
        // Each call is cancelled unless it was already cancelled; the view is cleared first, so
        // any callback that still runs finds it null and reports nothing.
        if (getCodeCall != null && !getCodeCall.isCanceled()) {
            getCodeCall.cancel();
        }
        if (validateCodeCall != null && !validateCodeCall.isCanceled()) {
            validateCodeCall.cancel();
        }
    }

}
