/*
 * Shows the terms of service as a titled fragment whose content comes entirely from its layout,
 * with no extra setup in initSomething.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;

public class TermsServiceFragment extends BaseTitleFragment {
    @Override
    protected int setLayout() {
        return R.layout.fragment_terms_service;
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.terms_of_service);
    }

    @Override
    protected void initSomething() {

    }
}
