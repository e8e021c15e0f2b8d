/*
 * Chart marker that shows the highlighted entry's value, followed by its unit and a Chinese label
 * on a new line. The labels are first (最初), latest (最近), lightest (最轻) or heaviest (最重). The chart
 * calls refreshContent first, which records the entry's x index and sets the text. It then calls
 * getOffset, which uses that stored index and the constructor's type to choose an up or down
 * bubble background and position. The type selects the labelling scheme. Type 0 compares values
 * against the range given through setRange.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Custom implementation of the MarkerView.
 *
 */
@SuppressLint("ViewConstructor")
public class ShareStyleMarker extends MarkerView {

    private TextView tvContent;
    private RelativeLayout root ;
    /**
     * The entry's x value truncated to int; refreshContent sets it and getOffset reads it.
     */
    private int index;
    private int type;
    private String unitStr;
    /**
     * Type 0 labels compare y to max and min with exact float equality; both stay 0 until setRange
     * is called.
     */
    private float max;
    private float min;
    private float currentY;

    public ShareStyleMarker(Context context, int layoutResource,int type,String unitStr) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
        root = (RelativeLayout) findViewById(R.id.root);
        this.type = type;
        this.unitStr = unitStr;
    }

    /**
     * Must be called before highlighting if type 0 entries are to get the lightest or heaviest
     * label.
     */
    public void setRange(float max,float min){
        this.max = max;
        this.min = min;
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates, so an x of 2.7 is treated as index 2.
        index = (int) e.getX();
        currentY = e.getY();
        setContent(index,type,e.getY());
        // The base class measures and lays out the marker here, so it runs after the text has
        // changed and the size matches the new text.
        super.refreshContent(e, highlight);
    }

    /**
     * Type 0: index 0 is range-checked with "first" as the fallback, and other indices with
     * "latest". Types 1 and 2: index 0 is "first", index 1 is the extreme for the type, and the
     * rest are "latest". Any other type: indices 1 and 2 both get the extreme.
     */
    private void setContent(int index,int type,float y){
        if (type == 0) {
            if (index == 0) {
                replaceTextByRange(1, y, type);
            }else {
                replaceTextByRange(2, y, type);
            }
        } else if (type == 1){
            if (index == 0) {
                tvContent.setText(y + unitStr + "\n" + "最初");
            }else if (index == 1) {
                replaceTextByRange(0, y, type);
            }else {
                tvContent.setText(y + unitStr + "\n" + "最近");
            }
        } else if (type == 2){
            if (index == 0) {
                tvContent.setText(y + unitStr + "\n" + "最初");
            }else if (index == 1) {
                replaceTextByRange(0, y, type);
            }else {
                tvContent.setText(y + unitStr + "\n" + "最近");
            }
        }else {
            if (index == 0) {
                tvContent.setText(y + unitStr + "\n" + "最初");
            }else if (index == 1) {
                replaceTextByRange(0, y, type);
            }else if (index == 2) {
                replaceTextByRange(0, y, type);
            }else {
                tvContent.setText(y + unitStr + "\n" + "最近");
            }
        }
    }

    /**
     * Here index is a mode, not the chart index. Modes 1 and 2 check min before max: with min 60
     * and max 65, y 60 gives "lightest" and y 62 gives the fallback. If min equals max, "lightest"
     * wins. Any other mode labels by type, and types outside 1 to 4 leave the text unchanged.
     */
    private void replaceTextByRange(int index,float y,int type){
        if (index == 1) {
            if (y == min) {
                tvContent.setText(y + unitStr + "\n" + "最轻");
            } else if (y == max) {
                tvContent.setText(y + unitStr + "\n" + "最重");
            } else {
                tvContent.setText(y + unitStr + "\n" + "最初");
            }
        }else if (index == 2) {
            if (y == min) {
                tvContent.setText(y + unitStr + "\n" + "最轻");
            } else if (y == max) {
                tvContent.setText(y + unitStr + "\n" + "最重");
            } else {
                tvContent.setText(y + unitStr + "\n" + "最近");
            }
        }else {
            if (type == 1 || type == 4) {
                tvContent.setText(y + unitStr + "\n" + "最轻");
            } else if (type == 2||type == 3) {
                tvContent.setText(y + unitStr + "\n" + "最重");
            }
        }
    }

    /**
     * -width/2 centres the bubble over the point. The up background sits the bubble's full height
     * plus 10px above the point; the down one moves it 34dp lower than that. Type 0 and unknown
     * types are always up. Types 1 and 4 are up at indices 0 and 2; types 2 and 3 are down there.
     */
    @Override
    public MPPointF getOffset() {
        switch (type){
            case 0:
                root.setBackgroundResource(R.drawable.marker_bg_up);
                return new MPPointF(-(getWidth() / 2), -getHeight()-10);
            case 1:
                if (index == 0 || index == 2) {
                    root.setBackgroundResource(R.drawable.marker_bg_up);
                    return new MPPointF(-(getWidth() / 2), -getHeight()-10);
                }else {
                    root.setBackgroundResource(R.drawable.marker_bg_down);
                    return new MPPointF(-(getWidth() / 2), -getHeight()+DimensionUtil.dp2px(34));
                }
            case 2:
                if (index == 0 || index == 2) {
                    root.setBackgroundResource(R.drawable.marker_bg_down);
                    return new MPPointF(-(getWidth() / 2), -getHeight()+DimensionUtil.dp2px(34));
                }else {
                    root.setBackgroundResource(R.drawable.marker_bg_up);
                    return new MPPointF(-(getWidth() / 2), -getHeight()-10);
                }
            case 3:
                if (index == 0 || index == 2) {
                    root.setBackgroundResource(R.drawable.marker_bg_down);
                    return new MPPointF(-(getWidth() / 2), -getHeight()+DimensionUtil.dp2px(34));
                }else {
                    root.setBackgroundResource(R.drawable.marker_bg_up);
                    return new MPPointF(-(getWidth() / 2), -getHeight()-10);
                }
            case 4:
                if (index == 0 || index == 2) {
                    root.setBackgroundResource(R.drawable.marker_bg_up);
                    return new MPPointF(-(getWidth() / 2), -getHeight()-10);
                }else {
                    root.setBackgroundResource(R.drawable.marker_bg_down);
                    return new MPPointF(-(getWidth() / 2), -getHeight()+DimensionUtil.dp2px(34));
                }
            default:
                root.setBackgroundResource(R.drawable.marker_bg_up);
                return new MPPointF(-(getWidth() / 2), -getHeight()-10);
        }
    }
}
