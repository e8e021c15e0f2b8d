/*
 * Logs a user in by phone and password and stores the returned token and phone. login writes false
 * through putBuglyInfo, transforms the password with DefParamValue.getPwd, enqueues the request
 * and keeps it so detachView can cancel it. On code 200 it clears all local user rows and saves
 * the credentials before telling the view. The listed codes pass the server message to
 * loginFailure, while any other code or any HTTP or network error gives requestFailure.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.Login;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.LoginContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View view;
    private Call<Login> call;

    public LoginPresenter(LoginContract.View view) {
        this.view = view;
    }

    @Override
    public void login(final String phone, String password, String loginDevice) {
        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(GoodApplication.getContext().getString(R.string.net_unable));
            return;
        }
        // Written before the request is sent, so it stays false even when the login then fails.
        PutPreferencesValue.putBuglyInfo(false);
        // Only the form returned by getPwd is sent, never the password as typed.
        String pwd = DefParamValue.getPwd(password);
        call = RestCreator.getRestService().login(phone, pwd, loginDevice);
        view.requestBefore();
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                if (view == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    Login login = response.body();
                    switch (login.getCode()) {
                        case 200:
                            // All local user rows are removed before the token and phone are saved
                            // and before loginSuccess fires.
                            UserDao.deleteAll();
                            PutPreferencesValue.putToken(login.getToken());
                            // phone is final so this callback can store the number that was passed
                            // to login.
                            PutPreferencesValue.putPhone(phone);
                            view.loginSuccess();
                            break;

                        // server codes that carry a message meant for the user
                        case 20106:
                        case 20110:
                        case 20112:
                            view.loginFailure(login.getMessage());
                            break;

                        // Any code not listed above gets the generic failure, and the server
                        // message is dropped.
                        default:
                            view.requestFailure();
                            break;
                    }
                } else {
                    view.requestFailure();
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                if (null != view) {
                    view.requestFailure();
                }
            }
        });
    }

    @Override
    public void detachView() {
        if (null != view) {
            view = null;
        }
        // Cancels any request not already cancelled; its onFailure then finds view null and
        // returns.
        if (null != call && !call.isCanceled()) {
            call.cancel();
        }
    }
}
