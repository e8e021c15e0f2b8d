/*
 * A vertical picker made of an optional up button, a list showing an odd number of rows, and an
 * optional down button, where the list's centre row counts as selected. setDataList pads the
 * caller's strings with blank rows above and below so every real item can reach the centre. The
 * widget and its adapter share that padded list and a selected index kept in padded coordinates.
 * Scrolling selects whichever row is under the list's centre, and when scrolling stops the list
 * snaps to a row boundary and the listener gets the index minus the padding. Centre lines and an
 * optional unit label are drawn over the children.
 */
package zalvotia.net.cn.goodtype.widget.choose;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Choose Item Widget
 *
 */
public class ChooseItemWidget extends LinearLayoutCompat {

    private IChooseItemChangeListener mChooseItemChangeListener;
    private int mItemHeight;
    private int mItemCount;
    private Drawable mUpDrawable, mDownDrawable;
    private ChooseListView mListView;
    private ArrayList<String> mDataList;
    /**
     * This is an index into the padded list; the caller's index is this minus mItemCount / 2.
     */
    private int mSelectedPosition;
    private ChooseListAdapter mAdapter;
    private ImageButton mUpBtn, mDownBtn;
    private String mItemUnit;
    private Paint paint;
    private int mDecorationColor, mItemUnitColor;
    private int mItemUnitGap;
    private boolean mHasCenterDecoration;
    /**
     * The baseline y for the unit label, recomputed whenever the size changes.
     */
    private int baseLine;

    public ChooseItemWidget(Context context) {
        this(context, null);
    }

    public ChooseItemWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayoutCompat.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChooseItemWidget);
        mUpDrawable = typedArray.getDrawable(R.styleable.ChooseItemWidget_upDrawable);
        mDownDrawable = typedArray.getDrawable(R.styleable.ChooseItemWidget_downDrawable);
        mItemUnit = typedArray.getString(R.styleable.ChooseItemWidget_itemUnit);
        mItemCount = typedArray.getInt(R.styleable.ChooseItemWidget_itemCount, 5);
        // An even count is raised to the next odd one so exactly one row sits in the centre, e.g.
        // 4 becomes 5.
        if (mItemCount % 2 == 0) {
            mItemCount++;
        }
        mItemHeight = typedArray.getDimensionPixelSize(R.styleable.ChooseItemWidget_itemHeight,
                DimensionUtil.dp2px(50));
        mHasCenterDecoration = typedArray.getBoolean(R.styleable.ChooseItemWidget_hasCenterDecoration, true);
        int itemTextSize = typedArray.getDimensionPixelSize(R.styleable.ChooseItemWidget_itemTextSize,
                DimensionUtil.dp2px(20));
        int itemTextColor = typedArray.getColor(R.styleable.ChooseItemWidget_itemTextNormalColor, Color.GRAY);
        int itemSelectTextColor = typedArray.getColor(R.styleable.ChooseItemWidget_itemSelectTextColor, Color.BLACK);
        int itemUnitTextSize = typedArray.getDimensionPixelSize(R.styleable.ChooseItemWidget_itemUnitTextSize,
                itemTextSize);
        mItemUnitColor = typedArray.getColor(R.styleable.ChooseItemWidget_itemUnitColor, itemTextColor);
        mDecorationColor = typedArray.getColor(R.styleable.ChooseItemWidget_decorationColor, itemTextColor);
        mItemUnitGap = typedArray.getDimensionPixelOffset(R.styleable.ChooseItemWidget_itemUnitGap, 0);
        typedArray.recycle();
        // This starts at the first real item, which is centred once mItemCount / 2 blank rows
        // precede it; with 5 rows that is index 2.
        mSelectedPosition = mItemCount / 2;
        // initView must run before the adapter is attached because it creates mListView. initEvent
        // must run after both because it wires the buttons and the list.
        initView(context);
        mDataList = new ArrayList<>();
        // The adapter holds this same list instance, so setDataList changes what it shows without
        // a new adapter.
        mAdapter = new ChooseListAdapter(mDataList, mItemHeight, itemTextSize, itemTextColor, itemSelectTextColor);
        mListView.setAdapter(mAdapter);
        initEvent();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(itemUnitTextSize);
    }

    private void initView(Context context) {
        LayoutParams itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
        if (mUpDrawable != null) {
            mUpBtn = new ImageButton(context);
            mUpBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mUpBtn.setBackground(null);
            mUpBtn.setLayoutParams(itemParams);
            mUpBtn.setImageDrawable(mUpDrawable);
            addView(mUpBtn);
        }
        mListView = new ChooseListView(context);
        // The list is exactly mItemCount rows tall, so one row sits in its middle.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight * mItemCount);
        addView(mListView, params);
        if (mDownDrawable != null) {
            mDownBtn = new ImageButton(context);
            mDownBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mDownBtn.setBackground(null);
            mDownBtn.setLayoutParams(itemParams);
            mDownBtn.setImageDrawable(mDownDrawable);
            addView(mDownBtn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // Height is the sum of the children's heights, e.g. two 50 px buttons plus a 5-row list of
        // 250 gives 350. Width takes the spec size whatever its mode.
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            height += child.getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // This centres the unit text vertically in the whole widget: with h 350, top -20 and
        // bottom 5, baseLine is 175 + 12 - 5 = 182.
        baseLine = h / 2 + (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the lines and the unit over the list.
        super.dispatchDraw(canvas);
        if (mHasCenterDecoration) {
            paint.setColor(mDecorationColor);
            // The two lines bracket one row around the widget's vertical centre. With height 350
            // and 50 px rows they fall at 150 and 200, which is the list's middle row when both
            // buttons are present and sit symmetrically.
            float firstLineTop = getHeight() / 2 - mItemHeight / 2;
            canvas.drawLine(0, firstLineTop, getWidth(), firstLineTop, paint);
            float secondLineTop = firstLineTop + mItemHeight;
            canvas.drawLine(0, secondLineTop, getWidth(), secondLineTop, paint);
        }
        if (mItemUnit == null || mItemUnit.isEmpty()) return;
        paint.setColor(mItemUnitColor);
        // x is the width minus the gap and the text's measured width; with the paint's centred
        // alignment, the text's centre is drawn there.
        int startX = (int) (getWidth() - mItemUnitGap - paint.measureText(mItemUnit));
        canvas.drawText(mItemUnit, startX, baseLine, paint);
    }

    public final void setDataList(ArrayList<String> dataList) {
        // A null or empty list is ignored, and the previous data stays.
        if (dataList == null || dataList.isEmpty()) return;
        if (!mDataList.isEmpty()) {
            mDataList.clear();
        }
        // 上方空条目
        for (int i = 0; i < mItemCount / 2; i++) {
            mDataList.add("");
        }
        mDataList.addAll(dataList);
        // 下方空条目
        for (int i = 0; i < mItemCount / 2; i++) {
            mDataList.add("");
        }
        // This is the highest padded index holding a real item. With 5 rows and 3 items the list
        // has 7 entries, so it is 7 - 1 - 2 = 4. A selection left from earlier data is clamped to
        // it.
        int maxSelectedPosition = mDataList.size() - 1 - mItemCount / 2;
        if (mSelectedPosition > maxSelectedPosition) {
            mSelectedPosition = maxSelectedPosition;
        }
        // This also notifies the adapter, so the new contents are shown.
        mAdapter.setSelectedPosition(mSelectedPosition);
    }

    public void setSelectedPosition(int mSelectedPosition) {
        // The caller's index is converted to a padded one. setSelection puts the caller's index at
        // the top of the list, so with 5 rows and input 3, row 3 is on top and padded row 5 is
        // centred.
        this.mSelectedPosition = mItemCount / 2 + mSelectedPosition;
        mListView.setSelection(mSelectedPosition);
        mAdapter.setSelectedPosition(this.mSelectedPosition);
    }

    public void setUnit(String itemUnit) {
        this.mItemUnit = itemUnit;
    }

    private void initEvent() {
        if (mUpBtn != null) {
            mUpBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button scrolls the list by one row height.
                    mListView.smoothScrollBy(-mItemHeight, 0);
                }
            });
        }
        if (mDownBtn != null) {
            mDownBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListView.smoothScrollBy(mItemHeight, 0);
                }
            });
        }
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    View firstView = view.getChildAt(0);
                    int offset = Math.abs(firstView.getTop());
                    // When the list comes to rest it snaps. If more than half of the top row is
                    // scrolled out, it scrolls forward by that row's bottom so the next row aligns
                    // with the top; otherwise it scrolls back by the row's top.
                    if (offset > mItemHeight / 2) {
                        // 向下挪
                        mListView.startScroll(firstView.getBottom());
                    } else {
                        // 向上挪
                        mListView.startScroll(firstView.getTop());
                    }
                    if (mChooseItemChangeListener != null) {
                        // The listener gets the caller's index, i.e. the padded selection minus
                        // the blank rows above it.
                        mChooseItemChangeListener.onChooseItemChange(ChooseItemWidget.this,
                                mSelectedPosition - mItemCount / 2);
                    }
                } else {
                    // Any other state, such as a new touch or fling, cancels a snap that is still
                    // running.
                    mListView.stopScroll();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The row under the list's centre point becomes selected. pointToPosition gives -1
                // when no row is there, and the adapter is notified only when the index actually
                // changes.
                int position = view.pointToPosition(view.getWidth() / 2, view.getHeight() / 2);
                if (position > -1 && position < mDataList.size() && mSelectedPosition != position) {
                    mSelectedPosition = position;
                    mAdapter.setSelectedPosition(position);
                }
            }
        });
    }

    public void setChooseItemChangeListener(IChooseItemChangeListener chooseItemChangeListener) {
        this.mChooseItemChangeListener = chooseItemChangeListener;
    }

    public String getSelectedItem() {
        // This returns the padded entry at the selection, so setDataList must have filled the list
        // first; otherwise the list is empty and get throws.
        return mDataList.get(mSelectedPosition);
    }

    @Override
    protected void onDetachedFromWindow() {
        // This ends any snap scroll so no further frames run after detaching.
        mListView.stopScroll();
        super.onDetachedFromWindow();
    }

}
