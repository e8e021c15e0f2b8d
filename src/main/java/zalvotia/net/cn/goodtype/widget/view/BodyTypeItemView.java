/*
 * Holds a list of body-type labels and an icon resource per index, read once from the bodyTypeIcon
 * array when constructed. Drawing needs a nonzero size and at least nine labels; it splits the
 * padded area into a three-by-three grid cell size and loads the icon matching each label's index.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class BodyTypeItemView extends View {
    private int selectColor = Color.parseColor("#99cc00");
    private int noSelectColor = Color.parseColor("#7f7f7f");
    private String[] bodyTypes;
    private int[] icons;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BodyTypeItemView(Context context) {
        this(context, null);
    }

    public BodyTypeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BodyTypeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only resource IDs are kept; entries that are not resources give 0, and the typed array
        // is recycled because the platform pools them.
        TypedArray array = context.getResources().obtainTypedArray(R.array.bodyTypeIcon);
        icons = new int[array.length()];
        for (int i = 0, length = array.length(); i < length; i++) {
            icons[i] = array.getResourceId(i, 0);
        }
        array.recycle();

    }

    /**
     * Stores the array reference without triggering a redraw.
     */
    public void setBodyTypes(String[] bodyTypes) {
        this.bodyTypes = bodyTypes;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable;
        int height = getHeight();
        int width = getWidth();
        if (width == 0 || height == 0) return;
        // Fewer than nine labels draws nothing, matching the nine cells of the grid.
        if (bodyTypes == null || bodyTypes.length < 9) return;
        // Cell width and height are a third of the padded area; 330px wide with 15px side padding
        // gives cells 100px wide.
        int dw = (width - getPaddingLeft() - getPaddingRight()) / 3;
        int dh = (height - getPaddingTop() - getPaddingBottom()) / 3;
        int dl = getPaddingLeft();
        int dt = getPaddingTop();

        for (int i = 0, length = bodyTypes.length; i < length; i++) {
            // Indexes icons by label position, so the icon array needs at least as many entries as
            // there are labels.
            drawable = getContext().getResources().getDrawable(icons[i]);


        }
    }

}
