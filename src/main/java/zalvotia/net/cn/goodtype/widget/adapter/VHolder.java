/*
 * Wraps one row view and caches child lookups by id, so getView calls findViewById only on the
 * first request for an id and the text and drawable setters reuse that result. Those setters
 * assume the id names a TextView.
 */
package zalvotia.net.cn.goodtype.widget.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class VHolder extends RecyclerView.ViewHolder {

    public VHolder(View itemView) {
        super(itemView);
        contentView = itemView;
        views = new SparseArrayCompat<>();
    }

    private View contentView;
    private SparseArrayCompat<View> views;

    public View getContentView() {
        return contentView;
    }

    /**
     * 获取Item内的View
     *
     * @param viewId 控件的资源id
     * @param <T>    继承View的类
     * @return 控件对象
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = contentView.findViewById(viewId);
            // A null result is cached too, so an id absent from the layout is searched again on
            // each call.
            views.put(viewId, view);
        }
        return (T) view;
    }

    // 对TextView的操作
    public void setText(int TextViewId, CharSequence text) {
        ((TextView) getView(TextViewId)).setText(text);
    }

    public void setText(int TextViewId, int resId) {
        ((TextView) getView(TextViewId)).setText(resId);
    }

    public void setTextViewDrawableLeft(int TextViewId, int resId) {
        TextView textView = getView(TextViewId);
        Drawable drawable = textView.getContext().getResources().getDrawable(resId);
        // setCompoundDrawables draws within the drawable's bounds, so they are set to its natural
        // size, e.g. a 24×24 px icon gets 0, 0, 24, 24.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setTextViewDrawableTop(int TextViewId, int resId) {
        TextView textView = getView(TextViewId);
        Drawable drawable = textView.getContext().getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * The int is used directly as an ARGB color, not looked up as a color resource.
     */
    public void setTextColor(int TextViewId, int colorId) {
        ((TextView) getView(TextViewId)).setTextColor(colorId);
    }
}
