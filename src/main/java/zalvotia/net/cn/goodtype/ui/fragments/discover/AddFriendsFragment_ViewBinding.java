/*
 * Wires AddFriendsFragment's views from its layout. The search, contact and friends_request views
 * are cast into their fields, and each gets a click listener that forwards to the fragment's
 * onClick. The badge and the ViewStub are bound as fields only. unbind reverses all of this,
 * clearing fields and listeners before releasing the base binding.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddFriendsFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
    private AddFriendsFragment target;

    private View mSearchView;
    private View mContactView;
    private View mRequestView;

    public AddFriendsFragment_ViewBinding(final AddFriendsFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // A missing view or a view of the wrong type fails here, and the message names both the
        // field and the click method.
        view = Utils.findRequiredView(source, R.id.search, "field 'mSearch' and method 'onClick'");
        target.mSearch = Utils.castView(view, R.id.search, "field 'mSearch'", TextView.class);
        // The raw views are kept so unbind can still remove their listeners after the fragment's
        // fields are nulled.
        mSearchView= view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not open two
        // screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.contact, "field 'mContact' and method 'onClick'");
        target.mContact = Utils.castView(view, R.id.contact, "field 'mContact'", TextView.class);
        mContactView= view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.friends_request, "field 'mRequest' and method 'onClick'");
        target.mRequest = Utils.castView(view, R.id.friends_request, "field 'mRequest'", TextView.class);
        mRequestView= view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.badgeNumber = Utils.findRequiredViewAsType(source, R.id.badgeNumber, "field 'badgeNumber'", TextView.class);
        target.mViewStub = Utils.findRequiredViewAsType(source, R.id.viewStub, "field 'mViewStub'", ViewStub.class);
    }

    @Override
    public void unbind() {
        AddFriendsFragment target = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearch = null;
        target.mContact = null;
        target.mRequest = null;
        target.badgeNumber = null;
        target.mViewStub = null;

        mSearchView.setOnClickListener(null);
        mSearchView = null;
        mContactView.setOnClickListener(null);
        mContactView = null;
        mRequestView.setOnClickListener(null);
        mRequestView = null;

        // The base binding is released last, after this class's own fields and listeners.
        super.unbind();
    }
}
