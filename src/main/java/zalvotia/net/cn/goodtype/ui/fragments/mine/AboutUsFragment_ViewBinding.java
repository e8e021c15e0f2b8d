/*
 * Binds AboutUsFragment's version text and its phone and website entries to views in the inflated
 * layout. Clicks on both entries go to onViewClicked, which tells them apart by view id. The
 * constructor fails if any of the three ids is missing. unbind clears the fields, detaches both
 * listeners and then clears the base binding.
 */
package zalvotia.net.cn.goodtype.ui.fragments.mine;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AboutUsFragment_ViewBinding extends BaseTitleFragment_ViewBinding {

    private AboutUsFragment target;

    /**
     * Kept, like websiteView, so unbind can remove the listener from each clickable view.
     */
    private View telView;

    private View websiteView;

    @UiThread
    public AboutUsFragment_ViewBinding(final AboutUsFragment target, View source) {
        super(target, source);
        this.target = target;

        target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'",
                TextView.class);

        View view=Utils.findRequiredView(source, R.id.tel, "field 'tel' and method 'onViewClicked'");
        target.tel = Utils.castView(view, R.id.tel, "field 'tel'",
                AppCompatTextView.class);
        telView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Passes the tapped view on, because one handler serves both entries.
                target.onViewClicked(view);
            }
        });

        // The local view variable is reused for the website entry once the phone entry is wired.
        view=Utils.findRequiredView(source, R.id.website, "field 'website' and method 'onViewClicked'");
        target.website = Utils.castView(view, R.id.website, "field 'website'",
                AppCompatTextView.class);
        websiteView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        AboutUsFragment target = this.target;
        // A second unbind throws here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVersion = null;
        target.tel = null;
        target.website = null;

        telView.setOnClickListener(null);
        telView = null;

        websiteView.setOnClickListener(null);
        websiteView = null;

        // The base binding is cleared only after both listeners are detached.
        super.unbind();
    }
}
