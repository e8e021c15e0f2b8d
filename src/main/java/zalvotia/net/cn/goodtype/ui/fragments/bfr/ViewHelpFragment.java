/*
 * Shows a help screen under the help title, filling one bound TextView with one of two help texts
 * depending on whether the fragment has arguments.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;

public class ViewHelpFragment extends BaseTitleFragment {

    @BindView(R.id.view_help)
    TextView helpTv;

    public static ViewHelpFragment newInstance() {
        ViewHelpFragment fragment = new ViewHelpFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.help);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_view_help;
    }

    @Override
    protected void initSomething() {
        // newInstance always attaches a Bundle, even an empty one, so instances made through it
        // show the girth help as plain text. Only a fragment built without arguments reaches the
        // HTML-rendered measure help.
        if (getArguments() != null) {
            helpTv.setText(getString(R.string.girth_measure_help));
        } else {
            helpTv.setText(Html.fromHtml(getString(R.string.measure_help)));
        }

    }

}
