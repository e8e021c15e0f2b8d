/*
 * Shows a splash screen with an optional cached advert, then opens MainActivity. The advert image,
 * id, link and display time come from stored preferences. With an image, a countdown runs and
 * labels the skip button; without one, MainActivity opens at once. Skipping, tapping a tracked
 * advert or the countdown ending each lead to MainActivity, and the isLucchAc flag lets it start
 * only once. Tapping the advert also records a click through the presenter and opens the stored
 * link.
 */
package zalvotia.net.cn.goodtype.ui.activitys;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.entity.AdResponse;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.GetAdPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.GetAdContract;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.View;

public class SplashActivity extends AppCompatActivity implements GetAdContract.View {
    private GetAdContract.Presenter adPresenter;
    private String adIms;
    private int id;
    private Uri uri;
    private CountDownTimer downTimer;
    private AppCompatImageView imageView;
    private AppCompatButton btnSkip;
    private AdResponse.AdBean data;
    private boolean isLucchAc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_splash);
        // When an existing task is brought forward, the splash closes at once instead of starting
        // another MainActivity. adPresenter stays null on this path.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        Log.e("SplashActivity ", "onCreate");
        adPresenter = new GetAdPresenter(this);
        imageView = findViewById(R.id.iv);
        btnSkip = findViewById(R.id.btn_skip);
        adIms = GetPreferencesValue.getAdIms();
        id = GetPreferencesValue.getAdId();
        // With a stored image URL the skip button is shown, the image is loaded and the countdown
        // starts. An empty value goes straight to MainActivity with id -1.
        if (!(adIms.equals(""))) {
            Log.e("SplashActivity ", "有广告");
            btnSkip.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImage(this, adIms, imageView);
        }
        if (!adIms.equals("") && adIms.length() > 0) {
            // 获取本地广告倒计时时间,设置跳转按钮
            goToMain();
        } else {
            Log.e("SplashActivity ", "无广告--直接跳转");
            lunchActivity(-1);
        }

        //跳过按钮
        btnSkip.setOnClickListener(view -> lunchActivity(-1));
        //广告
        imageView.setOnClickListener(view -> {
            // An id of -1 means there is no advert to track, so the tap is ignored. Otherwise a
            // click is recorded, MainActivity starts with the advert id and this screen finishes,
            // then the link opens. If no app can open it, the exception is caught and only
            // MainActivity opens.
            if (id != -1) {
                Log.e("SplashActivity ", "点击广告  " + id);
                adPresenter.record(id, 1);
                lunchActivity(id);
                uri = Uri.parse(GetPreferencesValue.getAdUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    private void lunchActivity(int id) {
        // Skip, the advert tap and the timer can all reach here, so the flag stops a second start.
        // Cancelling the timer keeps onFinish from firing later.
        if (isLucchAc) return;
        if (downTimer != null) {
            downTimer.cancel();
        }
        Intent intent = new Intent(this, MainActivity.class);
        Log.e("SplashActivity ", "lunchActivity");

        intent.putExtra("id", id);
        startActivity(intent);
        isLucchAc = true;
        finish();
    }

    private void goToMain() {
        int adTime = GetPreferencesValue.getAdTime();
        Log.e("onFinish", adTime + " ");
        // 本次启动展示广告
        if (adTime > 10 || adTime <= 0) {
            adTime = 4;
        }
        // Ticks every 900 ms, and each tick shows the whole seconds left, truncated: 3999 ms left
        // shows 3.
        downTimer = new CountDownTimer(adTime * 1000, 900) {
            @Override
            public void onTick(long l) {
                // 倒计时剩余秒数
                int sec = (int) (l / 1000);

                btnSkip.setText("跳过 " + sec);

            }

            @Override
            public void onFinish() {
                Log.e("onFinish", " ");
                // This path puts no "id" extra and sets isLucchAc.
                if (isLucchAc) return;
                isLucchAc = true;
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }.start();
    }

    @Override
    public void getAdSuccess(AdResponse adResponse) {
    }

    @Override
    public void getAdFail() {
    }

    @Override
    public void updateTokenSuccess() {

    }

    @Override
    public void updateTokenFail(int error) {

    }

    @Override
    public void requestBefore() {

    }

    @Override
    public void requestFailure() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from starting MainActivity after this screen is gone.
        if (downTimer != null) {
            downTimer.cancel();
        }
        if (adPresenter != null) {
            adPresenter.detachView();
        }
    }
}
