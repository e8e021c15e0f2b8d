/*
 * Share panel with WeChat, Moments, Weibo, QQ and Qzone buttons. A platform button renders the
 * view given to setShareContentView into a JPEG in the external cache dir and hands it to
 * OnekeyShare for that platform. The cancel button and share results are reported through
 * OnCancelShareListener. Share buttons do nothing until setShareContentView has been called, and
 * that view's current width and height size the image, so it should already be laid out.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.UUID;

public class ShareView extends FrameLayout implements View.OnClickListener {

    private boolean isCompare;
    private View shareContentView;
    private OnCancelShareListener onCancelShareListener;

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.share_dialog_layout, this, true);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.weibo).setOnClickListener(this);
        findViewById(R.id.moments).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.qzone).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    public void setShareContentView(View shareContentView) {
        this.shareContentView = shareContentView;
    }

    public void setOnCancelShareListener(OnCancelShareListener onCancelShareListener) {
        this.onCancelShareListener = onCancelShareListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat:
                share(Wechat.NAME);
                break;
            case R.id.moments:
                share(WechatMoments.NAME);
                break;
            case R.id.weibo:
                share(SinaWeibo.NAME);
                break;
            case R.id.qq:
                share(QQ.NAME);
                break;
            case R.id.qzone:
                share(QZone.NAME);
                break;
            case R.id.cancel:
                if (onCancelShareListener != null) {
                    onCancelShareListener.onCancel();
                }
                break;
        }
    }

    private void share(String platName) {
        if (shareContentView == null) {
            return;
        }
        // A missing client app stops WeChat, Moments, Weibo and QQ with an install prompt. Qzone
        // falls through and is shared anyway.
        if (!ShareSDK.getPlatform(platName).isClientValid()) {
            if (platName.equals(Wechat.NAME) || platName.equals(WechatMoments.NAME)) {
                GoodToast.show(R.string.please_install_wecat);
                return;
            } else if (platName.equals(SinaWeibo.NAME)) {
                GoodToast.show(R.string.please_install_weibo);
                return;
            } else if (platName.equals(QQ.NAME)) {
                GoodToast.show(R.string.please_install_qq, Toast.LENGTH_SHORT);
                return;
            }
        }
        try {
            OnekeyShare oks = new OnekeyShare();
            oks.setPlatform(platName);
            oks.setTitle(getContext().getString(R.string.app_name));
            oks.setTitleUrl("http://www.share-host.example/");
            oks.disableSSOWhenAuthorize();
            // The random UUID prefix gives each share its own file, so repeated shares do not
            // overwrite each other.
            String random = UUID.randomUUID().toString();
            File file = new File(getContext().getExternalCacheDir(), random + "shareBm.jpg");

            // The content view's width and height must be non-zero, or createBitmap throws and the
            // generic catch shows the failure toast.
            Bitmap shareBitmap = Bitmap.createBitmap(getResources().getDisplayMetrics(), shareContentView.getWidth(), shareContentView.getHeight(), Bitmap.Config.RGB_565);
            shareBitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
            Canvas canvas = new Canvas(shareBitmap);
            shareContentView.draw(canvas);
            Log.e("TAG", "shareBitmap: getConfig " + shareBitmap.getConfig().toString());
            Log.e("TAG", "shareBitmap: size " + shareBitmap.getByteCount());
            Log.e("TAG", "densityDpi " + getResources().getDisplayMetrics().densityDpi);
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // Quality 30 gives a small file. It is then decoded back, so platforms given
                // in-memory data receive the same compressed pixels as those given the path.
                shareBitmap.compress(Bitmap.CompressFormat.JPEG, 30, fileOutputStream);
            }
            Bitmap bitmap;
            try (FileInputStream fileInputStream = new FileInputStream(file.getAbsoluteFile())) {
                bitmap = BitmapFactory.decodeStream(fileInputStream);
            }
            // QQ and Qzone get the file path; every other platform gets the decoded bitmap.
            if (platName.equals(QQ.NAME) || platName.equals(QZone.NAME)) {
                oks.setImagePath(file.getAbsolutePath());
            } else {
                oks.setImageData(bitmap);
            }
            // For QQ and Qzone the title, link and text set above are cleared, so only the image
            // goes out.
            oks.setShareContentCustomizeCallback((platform, paramsToShare) -> {
                if (platform.getName().equals(QQ.NAME) || platform.getName().equals(QZone.NAME)) {
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setText(null);
                }
            });

            // A finished share reports success and an error reports failure. A cancel inside the
            // platform reports nothing.
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    if (onCancelShareListener != null) {
                        onCancelShareListener.onShareSucess();
                    }
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    if (onCancelShareListener != null) {
                        onCancelShareListener.onShareFail();
                    }
                }

                @Override
                public void onCancel(Platform platform, int i) {
                }
            });
            // Any failure above, including file reading and writing, ends in one of the catches
            // below with a share-failed toast.
            oks.show(getContext().getApplicationContext());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            GoodToast.show(R.string.share_fail);
        } catch (Exception e) {
            e.printStackTrace();
            GoodToast.show(R.string.share_fail);
        }
    }

    /**
     * onCancel comes only from the panel's cancel button. The other two methods come only from the
     * platform callback.
     */
    public interface OnCancelShareListener {
        void onCancel();

        void onShareFail();

        void onShareSucess();
    }
}
