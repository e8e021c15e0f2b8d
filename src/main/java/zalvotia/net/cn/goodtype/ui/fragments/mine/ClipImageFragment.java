/*
 * Decodes the picture behind the "uri" argument at screen width, cuts it to a centred portrait or
 * square frame, and hands it to ClipImageView. initSomething runs this load once the view exists
 * and also wires the title bar's right text to clip. clip takes the view's crop, saves it, calls
 * the target fragment's onActivityResult directly and then leaves. The caller must set a target
 * fragment and request code before showing this screen, as UserInfoFragment does, or the saved
 * crop reaches no one.
 */
package zalvotia.net.cn.goodtype.ui.fragments.mine;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.view.ClipImageView;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a picked picture under ClipImageView's circle and crops the avatar from it. The crop is
 * written to the cache and its path goes back to the target fragment under "path".
 */
public class ClipImageFragment extends BaseTitleFragment {

    ClipImageView mImageView;

    /**
     * The uri travels in the arguments bundle so the fragment can be recreated with it.
     */
    public static ClipImageFragment newInstance(Uri uri) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("uri", uri);
        ClipImageFragment fragment = new ClipImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_clip_image;
    }

    @Override
    protected String setTitleText() {
        return "裁剪头像";
    }

    @Override
    protected void initSomething() {
        rightText.setText(R.string.confirm);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(v -> clip());
        Bitmap bitmap = null;
        try {
            // An unreadable uri or a missing stream throws; any such failure leaves bitmap null
            // and is handled below.
            bitmap = load(getArguments().getParcelable("uri"));
        } catch (IOException | RuntimeException e) {
            android.util.Log.e("ClipImageFragment", "load: " + e.getMessage());
        }
        if (bitmap == null) {
            // On failure only a toast is shown and the image view is left without a picture.
            GoodToast.show("图片读取失败");
            return;
        }
        mImageView.setImageBitmap(bitmap);
    }

    /**
     * The view draws its circle over the drawable's own size, so the picture is scaled to the
     * screen width and cut to at most 4:3 upright, which also keeps the height at least the width.
     */
    private Bitmap load(Uri uri) throws IOException {
        ContentResolver resolver = getContext().getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options, so no pixels are allocated yet.
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int width = DimensionUtil.getDisplayWidth();
        // The sample size is the shorter side divided by the screen width, floored, and never
        // below 1. Example: a 4000x3000 photo on a 1080-wide screen gives 3000 / 1080 = 2, so it
        // decodes at about 2000x1500.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / width);
        options.inJustDecodeBounds = false;
        Bitmap source;
        // The stream is opened a second time because the bounds pass has already consumed the
        // first one.
        try (InputStream in = resolver.openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in, null, options);
        }
        // decodeStream returns null when the data can't be decoded as an image, and initSomething
        // then shows its failure toast.
        if (source == null) {
            return null;
        }
        // w is the shorter side and h the height capped at w * 4 / 3. Example: a 2000x1500
        // landscape gives w = 1500, h = 1500; an upright 1500x3000 gives w = 1500, h = 2000.
        int w = Math.min(source.getWidth(), source.getHeight());
        int h = Math.min(source.getHeight(), w * 4 / 3);
        // The cut is centred, trimming equal margins from both ends of whichever dimension is too
        // long.
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        // Scales the cut to the screen width and keeps its aspect: a 1500x2000 cut on a 1080-wide
        // screen becomes 1080x1440.
        return Bitmap.createScaledBitmap(cut, width, h * width / w, true);
    }

    private void clip() {
        // A null crop ends the confirm with no file written and no result sent.
        Bitmap bitmap = mImageView.getClipBitmap();
        if (bitmap == null) {
            return;
        }
        // The file name is fixed, so each confirm overwrites the previous crop in the cache.
        File file = new File(getContext().getCacheDir(), "clip_avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; a write error shows a toast and keeps this screen open.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            GoodToast.show("图片保存失败");
            return;
        }
        // The result is delivered by calling the target's onActivityResult directly with
        // RESULT_OK; UserInfoFragment keeps the path and uploads it when its view is rebuilt.
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                    new Intent().putExtra("path", file.getAbsolutePath()));
        }
        // The screen closes after a successful save, whether or not a target received the path.
        popBackStack();
    }
}
