/*
 * Shows an image with a translucent dark overlay over the drawable's intrinsic area and a fully
 * transparent circle cut out of it, marking the region to keep. onDraw records the drawable and
 * its intrinsic size in fields, and getClipBitmap reads those fields to cut a square from the
 * drawable and show it. getClipBitmap therefore returns null until at least one draw pass has seen
 * a drawable with a nonzero size.
 */
package zalvotia.net.cn.goodtype.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ClipImageView extends AppCompatImageView {
    private Paint mPaint = new Paint();
    private Drawable mDrawable;
    private int mWidth;
    private int mHeight;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(4);
        mPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mDrawable = getDrawable();
        if (mDrawable == null) return;
        mWidth = mDrawable.getIntrinsicWidth();
        mHeight = mDrawable.getIntrinsicHeight();
        if (mWidth == 0 || mHeight == 0) return;
        // The overlay is drawn into an offscreen layer so the CLEAR below erases only the overlay
        // and leaves the image drawn by super.onDraw intact; the layer covers the drawable's
        // intrinsic size from the view origin, not the view bounds.
        canvas.saveLayer(0.0f, 0.0f, mWidth, mHeight, mPaint, Canvas.ALL_SAVE_FLAG);
        // Black at partial alpha, so the image stays visible through the dimmed area.
        mPaint.setColor(Color.parseColor("#77000000"));
        canvas.drawRect(0, 0, mWidth, mHeight, mPaint);

        // CLEAR turns the circle's pixels in the layer fully transparent; the diameter is the
        // shorter side, so a 600×800 drawable gets a radius 300 circle centered at (300, 400).
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawCircle(mWidth / 2, mHeight / 2, (Math.min(mWidth, mHeight)) / 2, mPaint);
        // Removing the transfer mode keeps the next frame's dark rectangle from being cleared too.
        mPaint.setXfermode(null);
        // Restoring composites the layer, with its hole, over the image.
        canvas.restore();
    }

    public Bitmap getClipBitmap() {
        if (mDrawable == null) return null;
        if (mWidth == 0 || mHeight == 0) return null;
        Bitmap bitmap;
        // A bitmap drawable exposes its bitmap directly; any other drawable is rendered into a new
        // ARGB_8888 bitmap of its intrinsic size first.
        if (mDrawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) mDrawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            mDrawable.draw(canvas);
        }
        // Vertical crop starting at (h - w) / 2. For 600×800: y = 100, height 600, ending at 700.
        // Height must be at least width, or the offset goes negative and createBitmap throws.
        bitmap = Bitmap.createBitmap(bitmap, 0, (mHeight - mWidth) / 2, mWidth, mWidth);
        // The square crop replaces the displayed image, so the next draw measures the new square
        // drawable.
        setImageBitmap(bitmap);
        return bitmap;
    }
}
