/*
 * Shows a bottom dialog of share targets. Tapping one closes the dialog, draws the view given to
 * setShareView into a PNG in the app's cache directory, and passes that image to OnekeyShare for
 * the chosen platform, titled with the app name. If the platform's client app is not installed,
 * the WeChat, Moments, Weibo and QQ choices show an install toast and stop. Success, failure and
 * cancellation of the share are each reported by a toast.
 */
package zalvotia.net.cn.goodtype.widget.dialog;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ShareDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * The view whose current drawing becomes the shared image. It needs a nonzero laid-out size,
     * because the bitmap takes its width and height.
     */
    private View shareView;

    public void setShareView(View shareView) {
        this.shareView = shareView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_dialog_layout, container, false);
        view.findViewById(R.id.wechat).setOnClickListener(this);
        view.findViewById(R.id.weibo).setOnClickListener(this);
        view.findViewById(R.id.moments).setOnClickListener(this);
        view.findViewById(R.id.qq).setOnClickListener(this);
        view.findViewById(R.id.qzone).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.cancel:
                break;
            case R.id.wechat:
                share(Wechat.NAME);
                break;
            case R.id.moments:
                share(WechatMoments.NAME);
                break;
            case R.id.qq:
                share(QQ.NAME);
                break;
            case R.id.qzone:
                share(QZone.NAME);
                break;
            case R.id.weibo:
                share(SinaWeibo.NAME);
                break;
        }
    }

    private void share(String platformName) {
        // With no view set, a platform tap only closes the dialog.
        if (shareView == null) {
            return;
        }
        // QZone has no branch here, so for it sharing goes ahead even when the client check fails.
        if (!ShareSDK.getPlatform(platformName).isClientValid()) {
            if (platformName.equals(Wechat.NAME) || platformName.equals(WechatMoments.NAME)) {
                GoodToast.show(R.string.please_install_wecat);
                return;
            } else if (platformName.equals(SinaWeibo.NAME)) {
                GoodToast.show(R.string.please_install_weibo);
                return;
            } else if (platformName.equals(QQ.NAME)) {
                GoodToast.show(R.string.please_install_qq, 0);
                return;
            }
        }
        FileOutputStream out = null;
        try {
            OnekeyShare oks = new OnekeyShare();
            oks.setPlatform(platformName);
            oks.setTitle(getString(R.string.app_name));
            oks.setTitleUrl("http://www.scale-vendor.example/");
            oks.disableSSOWhenAuthorize();
            // The same file name is used every time, so each share overwrites the previous image.
            File shareFile = new File(getContext().getCacheDir(), "share.png");
            out = new FileOutputStream(shareFile);
            // A zero width or height makes createBitmap throw IllegalArgumentException, which the
            // generic catch turns into the share-failed toast.
            Bitmap bitmap = Bitmap.createBitmap(getResources().getDisplayMetrics(), shareView.getWidth(), shareView.getHeight(), Bitmap.Config.RGB_565);
            bitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
            Canvas canvas = new Canvas(bitmap);
            // RGB_565 has no alpha channel, so a solid background is painted first and transparent
            // parts of the view come out in that colour rather than black.
            canvas.drawColor(Color.parseColor("#ff57616b"));
            shareView.draw(canvas);
            Log.e("TAG", "shareBitmap: getConfig " + bitmap.getConfig().toString());
            Log.e("TAG", "shareBitmap: size " + bitmap.getByteCount());
            Log.e("TAG", "densityDpi " + getResources().getDisplayMetrics().densityDpi);
            // PNG is lossless, so the quality argument of 30 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 30, out);
            oks.setImagePath(shareFile.getAbsolutePath());
            // For QQ and QZone, the title, title URL and text are cleared just before sending, so
            // only the image is shared there.
            oks.setShareContentCustomizeCallback((platform, paramsToShare) -> {
                if (platform.getName().equals(QQ.NAME) || platform.getName().equals(QZone.NAME)) {
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setText(null);
                }
            });
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    GoodToast.show(R.string.share_success);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    GoodToast.show(R.string.share_fail);
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    GoodToast.show(R.string.share_cancel, 0);
                }
            });
            // Uses the application context, since this dialog has already been dismissed by the
            // time sharing runs.
            oks.show(getActivity().getApplicationContext());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            GoodToast.show(R.string.share_fail);
        } catch (Exception e) {
            e.printStackTrace();
            GoodToast.show(R.string.share_fail);
        } finally {
            // Closes the stream whether the share started or an exception was caught.
            closeQuietly(out);
        }
    }

    /**
     * Close failures are only printed, so the finally block cannot throw and hide the share
     * result.
     */
    private static void closeQuietly(FileOutputStream out) {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
