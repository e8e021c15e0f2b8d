/*
 * Binds AddUserFragment's layout views to its fields and routes clicks on confirm, set_height,
 * set_birthday and set_target_weight to AddUserFragment.OnClick through debouncing listeners, and
 * unbind undoes all of it. The user_icon view is bound only as a field; the fragment sets its
 * click listener itself.
 */
package zalvotia.net.cn.goodtype.ui.fragments.mine;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddUserFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
    /**
     * The fragment being bound; unbind sets it to null to mark the binding as cleared.
     */
    private AddUserFragment target;

    /**
     * Each of these view fields keeps one clicked view so unbind can remove its listener.
     */
    private View view7f090290;

    private View view7f090176;

    private View view7f09028d;

    private View view7f09028e;

    /**
     * The base class binding runs first; each lookup throws if the view is missing from source or
     * has another type, naming the field or method in its message.
     */
    public AddUserFragment_ViewBinding(AddUserFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.mUserIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'mUserIcon'", ImageView.class);
        target.mSexGroup = Utils.findRequiredViewAsType(source, R.id.sex_group, "field 'mSexGroup'", RadioGroup.class);
        target.mEditName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mEditName'", EditText.class);
        target.mBirthdayTv = Utils.findRequiredViewAsType(source, R.id.b_birthday, "field 'mBirthdayTv'", TextView.class);
        target.mHeightTv = Utils.findRequiredViewAsType(source, R.id.height, "field 'mHeightTv'", TextView.class);
        target.mTarWeiTv = Utils.findRequiredViewAsType(source, R.id.target_weight, "field 'mTarWeiTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.confirm, "method 'OnClick'");
        view7f090176 = view;
        // DebouncingOnClickListener drops a rapid repeat click, so a double tap on confirm doesn't
        // start two submissions.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.set_height, "method 'OnClick'");
        view7f09028e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.set_birthday, "method 'OnClick'");
        view7f09028d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.set_target_weight, "method 'OnClick'");
        view7f090290 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    /**
     * Works only once: a second call finds target null and throws. Fields are nulled and listeners
     * removed before the base unbind runs.
     */
    @Override
    public void unbind() {
        AddUserFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUserIcon = null;
        target.mSexGroup = null;
        target.mEditName = null;
        target.mBirthdayTv = null;
        target.mHeightTv = null;
        target.mTarWeiTv = null;

        view7f090176.setOnClickListener(null);
        view7f090176 = null;
        view7f09028e.setOnClickListener(null);
        view7f09028e = null;
        view7f09028d.setOnClickListener(null);
        view7f09028d = null;
        view7f090290.setOnClickListener(null);
        view7f090290 = null;

        super.unbind();
    }
}
