/*
 * Logs in with a third-party account: ShareSDK authorization yields the platform user id, local
 * user records are wiped, and the id plus the app's platform code are posted to the server. A 200
 * answer saves the returned token and bound phone and tells the view login succeeded; code 20108
 * saves the platform and id in preferences and tells the view no phone is bound. Authorization
 * errors and cancels reach the view through a main-looper Handler. detachView drops the view and
 * cancels the last request so late results are ignored.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.ThirdLogin;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.ThirdLoginContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThirdLoginPresenter implements ThirdLoginContract.Presenter {
    /**
     * Most recent login request, replaced on each login and kept so detachView can cancel it.
     */
    private Call<ThirdLogin> call;
    private ThirdLoginContract.View view;

    public ThirdLoginPresenter(ThirdLoginContract.View view) {
        this.view = view;
    }

    @Override
    public void thirdLogin(final int platform) {
        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }
        // Told before authorization, so the view hears of the request even if the user then
        // cancels.
        view.requestBefore();
        String name;
        //判断是第三方
        switch (platform) {
            case DefParamValue.QQ:
                name = QQ.NAME;
                break;
            case DefParamValue.WECHAT:
                name = Wechat.NAME;
                break;
            default:
                name = SinaWeibo.NAME;
        }

        // No removeAccount is done here, so an existing authorization is not cleared before
        // showUser.
        final Platform p = ShareSDK.getPlatform(name);
        p.setPlatformActionListener(new PlatformActionListener() {

            //授权成功
            @Override
            public void onComplete(Platform platform1, int action, HashMap<String, Object> hashMap) {
                //获取ID
                String userId = platform1.getDb().getUserId();
                //授权回调清除所有数据库数据
                UserDao.deleteAll();
                // Runs after UserDao.deleteAll, so local user data is already cleared when the
                // request goes out, whatever the server answers.
                login(userId, platform);
            }

            //授权失败
            @Override
            public void onError(Platform platform1, int action, Throwable throwable) {
                if (view != null) {
                    // Forwarded as what=1 for error or what=2 for cancel so uiHandler calls the
                    // view on the main looper.
                    uiHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onCancel(Platform platform1, int i) {
                if (view != null) {
                    uiHandler.sendEmptyMessage(2);
                }
            }
        });
        // Triggers authorization and user lookup; the listener above must be set first to receive
        // the outcome.
        p.showUser(null);
    }

    /**
     * 请求登录
     *
     * @param userId 第三方登录得到的用户UserId
     * @param type   第几方登录
     */
    private void login(final String userId, final int type) {
        call = RestCreator.getRestService().thirdLogin(userId, type);
        call.enqueue(new Callback<ThirdLogin>() {
            @Override
            public void onResponse(Call<ThirdLogin> call, Response<ThirdLogin> response) {
                if (view == null) {
                    return;
                }
                // Only an executed call with a 2xx response is read; anything else is a request
                // failure rather than a login failure.
                if (response.isSuccessful() && call.isExecuted()) {
                    ThirdLogin result = response.body();
                    int code = result.getCode();
                    switch (code) {
                        case 200:
                            // Token and bound phone are stored before the view is told, so they
                            // are in preferences when the view reacts.
                            PutPreferencesValue.putToken(result.getToken());
                            PutPreferencesValue.putPhone(result.getBindPhone());
                            Log.i("TAG", "第三方登入成功 ");
                            view.thirdLoginSuccess();
                            break;
                        // Server code for an account with no bound phone: platform and id are
                        // saved to preferences before the view is told, so they are stored by the
                        // time the view reacts.
                        case 20108:
                            Log.i("TAG", "没有绑定手机，跳转到注册页面");
                            PutPreferencesValue.putThirdPlatform(type);
                            PutPreferencesValue.putThirdUseId(userId);
                            view.notBindPhone();
                            break;
                        // Any other body code is a login failure; the log shows the HTTP message,
                        // not the body's.
                        default:
                            Log.i("TAG", "第三方登入失败 " + response.message());
                            view.thirdLoginFailure();
                            break;
                    }
                } else {
                    Log.i("TAG", "第三方登入失败 " + response.message());
                    view.requestFailure();

                }

            }

            @Override
            public void onFailure(Call<ThirdLogin> call, Throwable throwable) {
                // A network failure is reported as a login failure here, where the bind presenters
                // call requestFailure; the log line is written even after detach.
                Log.i("TAG", "第三方登入失败 " + throwable.getMessage());
                if (view != null) {
                    view.thirdLoginFailure();
                }

            }
        });
    }

    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (view == null) {
                return;
            }
            switch (msg.what) {
                //授权失败
                case 1:
                    view.thirdLoginFailure();
                    break;
                //授权取消
                case 2:
                    view.cancelThirdLogin();
                    break;
            }
        }
    };

    @Override
    public void detachView() {
        // Cleared before cancelling so late callbacks hit their null checks.
        view = null;
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
