/*
 * Shows a connection-failure screen titled with the measure_bfr string; its only action, wired by
 * the binding to the "again" view, pops the back stack to return to the previous screen.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;

import com.tencent.mars.xlog.Log;

public class ConnFailureFragment extends BaseTitleFragment {


    @Override
    protected String setTitleText() {
        return getString(R.string.measure_bfr);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_conn_failure;
    }

    @Override
    protected void initSomething() {
        Log.i("ConnFailureFragment", "initSomething");
    }

    /**
     * Takes no view argument because the binding wires this to a single view.
     */
    void onClick() {
        popBackStack();
    }
}
