/*
 * Draws the current image cropped to a circle. onDraw turns the drawable into a bitmap, wraps it
 * in a clamped BitmapShader scaled to cover the padded area, and paints a circle with that shader.
 * The bitmap and shader are cached between draws. Each setImage override clears both so the next
 * draw rebuilds them, and a size change clears only the shader so its scale is recomputed.
 */
package zalvotia.net.cn.goodtype.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 文件描述：编辑头像<br>
 */
public class RoundedImageView extends AppCompatImageView {

    private Bitmap mBitmap;
    private BitmapShader mShader;
    private Paint mPaint;
    private int mWidth;
    private int mHeight;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // The shader's scale depends on the size, so it is dropped here and rebuilt on the next
        // draw. The cached bitmap is kept.
        mShader = null;
    }

    /**
     * Scales by the larger of the two ratios so the bitmap covers the padded box in both
     * directions. Example: a 200x100 bitmap in a 100x100 box gives 0.5 and 1.0, so scale 1 keeps
     * it 200x100 and the height is filled. The shader is built from mBitmap, which is the same
     * bitmap passed in at the only call site.
     */
    private void initBitmapShader(Bitmap bitmap) {
        mShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();
        float widthScale = (float) (mWidth - getPaddingStart() - getPaddingEnd()) / bmWidth;
        float heightScale = (float) (mHeight - getPaddingBottom() - getPaddingTop()) / bmHeight;
        float max = Math.max(heightScale, widthScale);
        matrix.setScale(max, max);
        mShader.setLocalMatrix(matrix);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Clearing both caches makes onDraw rebuild them from the new image.
        mBitmap = null;
        mShader = null;
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        mBitmap = null;
        mShader = null;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        mBitmap = null;
        mShader = null;
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        mBitmap = null;
        mShader = null;
        super.setImageURI(uri);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // A BitmapDrawable's own bitmap is reused. Any other drawable is rendered once into an
        // ARGB_8888 bitmap at its intrinsic size, or at the view's size when it has none.
        if (drawable instanceof BitmapDrawable && mBitmap == null) {
            mBitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (mBitmap == null) {
            int bmWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : mWidth;
            int bmHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : mHeight;
            // With no intrinsic size and no layout size yet, the draw is skipped. mBitmap stays
            // null, so the next draw tries again.
            if (bmWidth <= 0 || bmHeight <= 0) {
                return;
            }
            mBitmap = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888);
            drawable.draw(new Canvas(mBitmap));
        }
        if (mBitmap == null) {
            return;
        }
        if (mShader == null) {
            initBitmapShader(mBitmap);
        }
        mPaint.setShader(mShader);
        // The radius is half the smaller padded side. Example: a 120x100 view with 10px padding on
        // each side gives min(100, 80) / 2 = 40, centred on the view's full width and height.
        canvas.drawCircle(mWidth / 2, mHeight / 2, Math.min(mWidth - getPaddingEnd() - getPaddingStart(), mHeight - getPaddingTop() - getPaddingBottom()) / 2, mPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
