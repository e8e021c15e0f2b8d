/*
 * Password reset screen that receives a phone number and a verification code. It shows the phone
 * after a gray prefix, sends the new password from SetPwdView with both arguments to the reset
 * presenter, and reflects the presenter's callbacks on the commit button. A success that arrives
 * while the fragment is in the background is kept in restSuccess, and onResume then returns to the
 * LoginFragment back-stack entry.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.presenter.RestPwdPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.RestPwdContract;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.CloseKeyBoardUtil;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.view.LoadButton;
import zalvotia.net.cn.goodtype.widget.view.SetPwdView;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

public class RestPwdFragment extends BaseTitleFragment implements RestPwdContract.View {

    TextView mPhone;
    SetPwdView mSetPwdView;
    LoadButton mCommit;
    private RestPwdContract.Presenter restPwdPresenter;
    /**
     * Set when the reset succeeds while the fragment is not in the foreground; cleared in
     * initSomething and on every failure.
     */
    private boolean restSuccess;

    /**
     * Stores the phone and code under the keys that initSomething and onClick read back.
     */
    public static final RestPwdFragment newInstances(String phone, String code) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("code", code);
        RestPwdFragment restPwdFragment = new RestPwdFragment();
        restPwdFragment.setArguments(bundle);
        return restPwdFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restPwdPresenter = new RestPwdPresenter(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragemnt_rest_pwd;
    }

    @Override
    protected void initSomething() {
        restSuccess = false;
        Bundle bundle = getArguments();
        String phone = bundle.getString("phone");
        String strP = getString(R.string.find_pwd_phone);
        int gray = Color.parseColor("#7f7f7f");
        // The color span starts at index 0 and spans the prefix length, so only the prefix is gray
        // and the phone appended after it keeps the default color.
        mPhone.setText(SpannableUtil.getInstance().setColorSpan(0, strP.length(), gray).builder(strP + phone));
    }

    void onClick() {
        String pwd = mSetPwdView.getPwd();
        // A null password from the view sends no request.
        if (pwd != null) {
            Bundle bundle = getArguments();
            String phone = bundle.getString("phone");
            String code = bundle.getString("code");
            restPwdPresenter.resetPwd(phone, pwd, code);
        }
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.rest_pwd);
    }

    @Override
    public void requestBefore() {
        mCommit.showLoad();
    }

    @Override
    public void restSuccess() {
        // In the foreground the toast and the return to LoginFragment happen at once; otherwise
        // they wait for onResume.
        if (isForeground()) {
            GoodToast.show(R.string.rest_pwd_success);
            popBackStack(LoginFragment.class.getName(), 0);
        } else {
            restSuccess = true;
        }
    }

    @Override
    public void restFailure(String msg) {
        restSuccess = false;
        mCommit.dismissLoad();
        GoodToast.show(msg);
    }

    @Override
    public void requestFailure() {
        restSuccess = false;
        GoodToast.show(R.string.request_failure);
        mCommit.dismissLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes a success that arrived while the fragment was in the background.
        if (restSuccess) {
            GoodToast.show(R.string.rest_pwd_success);
            popBackStack(LoginFragment.class.getName(), 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard, with the commit button as the view reference.
        CloseKeyBoardUtil.closeKeyBoard(mCommit);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (restPwdPresenter != null) {
            restPwdPresenter.detachView();
        }
    }
}
