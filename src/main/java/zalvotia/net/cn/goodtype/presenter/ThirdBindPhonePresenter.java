/*
 * Links a third-party account to a phone number by posting the account's user id, the app's
 * platform code and the phone number to the server, then reporting the outcome to the view. The id
 * comes either from values read from preferences, which are deleted right after reading, or from a
 * fresh ShareSDK authorization whose onComplete hands the id to bind. Authorization errors and
 * cancels reach the view through a main-looper Handler, while network results go straight to the
 * view. detachView clears the view and cancels the last request, after which callbacks return
 * without touching the view.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.preferences.PreferencesKey;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.ResponseEntity;
import zalvotia.net.cn.goodtype.preferences.GetPreferences;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.ThirdBindPhoneContract;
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

public class ThirdBindPhonePresenter implements ThirdBindPhoneContract.Presenter {

    /**
     * Latest bind request; each call to bind replaces it, so detachView can cancel only the most
     * recent one.
     */
    private Call<ResponseEntity> call;
    /**
     * Receiver of every result; detachView sets it to null and each callback checks it before use.
     */
    private ThirdBindPhoneContract.View view;

    /**
     * Leaves view null, so bind results have nowhere to go and are dropped by the null checks.
     */
    public ThirdBindPhonePresenter() {
    }

    /**
     * @param view 授权后的回调
     */
    public ThirdBindPhonePresenter(ThirdBindPhoneContract.View view) {
        this.view = view;
    }


    /**
     * 自动获取保存的ID和第几方再去绑定手机号
     *
     * @param phone 手机号
     */
    @Override
    public void thirdBindPhone(String phone) {
        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }
        // Both values are read before their keys are removed below, so this request still gets
        // them while later reads no longer see the stored entries.
        String userId = GetPreferencesValue.getThirdUserId();
        int platform = GetPreferencesValue.getThirdPlatform();
        GetPreferences.getPreferences().edit().remove(PreferencesKey.THIRD_USER_ID)
                .remove(PreferencesKey.THIRD_PLATFORM).apply();
        bind(userId, platform, phone);
    }

    /**
     * @param platform 点击第几方登录，QQ或者微博等
     * @param phone    传过来的电话号码
     */
    @Override
    public void thirdBindPhone(final int platform, final String phone) {

        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }
        // Called before authorization starts, so the view hears of the request even if the user
        // then cancels.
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

        final Platform p = ShareSDK.getPlatform(name);
        // Dropping a still-valid authorization forces a new one, so the id sent comes from the
        // account chosen now rather than an earlier login.
        if (p.isAuthValid()) {
            p.removeAccount(true);
        }
        Log.i("TAG", "------------thirdBindPhone: " + name);
        p.setPlatformActionListener(new PlatformActionListener() {

            //授权成功
            @Override
            public void onComplete(Platform platform1, int action, HashMap<String, Object> hashMap) {
                //获取ID
                String userId = platform1.getDb().getUserId();
                // Sends the app's own platform code, not the ShareSDK name, together with the
                // newly obtained id.
                bind(userId, platform, phone);
            }

            //授权失败
            @Override
            public void onError(Platform platform1, int action, Throwable throwable) {
                if (view != null) {
                   // Error and cancel are forwarded as what=1 and what=2 to uiHandler instead of
                   // calling the view here, so the view methods run on the main looper.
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
        // Starts the flow: requesting the user's info makes ShareSDK authorize, and the outcome
        // arrives at the listener, which therefore has to be set before this call.
        p.showUser(null);
    }

    private void bind(String userId, final int tp, String tel) {
        call = RestCreator.getRestService().thirdBindPhone(userId, tp, tel);
        call.enqueue(new Callback<ResponseEntity>() {
            @Override
            public void onResponse( Call<ResponseEntity> call, Response<ResponseEntity> response) {
                if (view == null) {
                    return;
                }
                // Success needs an executed call with an HTTP 2xx and then code 200 in the body; a
                // 2xx with any other code is a bind failure, anything else a request failure.
                if (call.isExecuted() && response.isSuccessful()) {
                    ResponseEntity result = response.body();
                    if(result.getCode()==200){
                        // Passes back the platform code so the view knows which account was bound.
                        view.thirdBindPhoneSuccess(tp);
                        Log.i("TAG", "第三方绑定成功 ");
                    }else {
                        Log.i("TAG", "第三方绑定失败 " + result.getMessage());
                        view.thirdBindPhoneFailure();
                    }
                }else {
                    Log.i("TAG", "第三方绑定失败 " + response.message());
                    view.requestFailure();
                }

            }
            @Override
            public void onFailure(Call<ResponseEntity> call, Throwable throwable) {
                if (view != null) {
                    view.requestFailure();
                    Log.i("TAG", "第三方绑定失败 " + throwable.getMessage());
                }

            }
        });
    }

    /**
     * Main-looper handler for authorization outcomes: what=1 is failure, what=2 is cancel, and any
     * other value is ignored.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (view == null) {
                return;
            }
            switch (msg.what) {
                //授权失败
                case 1:
                    view.thirdBindPhoneFailure();
                    break;
                //授权取消
                case 2:
                    view.cancelThirdBindPhone();
                    break;
            }
        }
    };
    /**
     * Nulling the view before cancelling means any callback still delivered afterwards returns at
     * its null check.
     */
    @Override
    public void detachView() {
        if (view != null) {
            view = null;
        }
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
