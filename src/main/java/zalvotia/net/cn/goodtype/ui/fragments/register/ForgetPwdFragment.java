/*
 * Runs the first step of password recovery: request an SMS code for a phone number, validate it,
 * then move to RestPwdFragment with that phone and code. RegCodePresenter drives the requests and
 * reports back through the RegCodeContract.View callbacks. Those callbacks toggle the load dialog,
 * the get-code button, the countdown and the commit button's loading state. If validation succeeds
 * while the fragment is not in the foreground, a flag defers navigation to onResume. The presenter
 * is detached in onDestroyView.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.presenter.RegCodePresenter;
import zalvotia.net.cn.goodtype.presenter.contract.RegCodeContract;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.CloseKeyBoardUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;
import zalvotia.net.cn.goodtype.widget.view.GetCodeView;
import zalvotia.net.cn.goodtype.widget.view.LoadButton;

import android.view.View;

public class ForgetPwdFragment extends BaseTitleFragment implements RegCodeContract.View {
    GetCodeView mGetCodeView;
    LoadButton mCommit;

    private RegCodeContract.Presenter regCodePresenter;
    private LoadDialog loadDialog;

    /**
     * Set true only when validation succeeds while not in the foreground; set false in
     * initSomething and on validation failure.
     */
    private boolean validateSuccess;
    /**
     * Captured at commit so navigation after validation, including deferred navigation, uses the
     * values that were sent.
     */
    private String mPhone;
    private String mCode;


    @Override
    protected void initSomething() {
        loadDialog = new LoadDialog(getContext());
        validateSuccess = false;
        regCodePresenter = new RegCodePresenter(this);
        mGetCodeView.setGetCodeClickListener(new GetCodeView.GetCodeClickListener() {
            @Override
            public void getCode(String phone) {
                // Sends the fixed action name together with the entered phone to the presenter.
                regCodePresenter.getCode("sendSmsCodeByForgetPwd", phone);
            }
        });

    }

    @Override
    protected String setTitleText() {
        return getString(R.string.forget_pwd);
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit:
                mPhone = mGetCodeView.getPhone();
                mCode = mGetCodeView.getCode();
                // A null phone or code skips validation with no message.
                if (mPhone != null && mCode != null) {
                    regCodePresenter.validateCode(mPhone, mCode);
                }
                break;
        }
    }

    @Override
    public void requestBefore() {
        // Disabling before the request stops repeated taps while it is in flight; getCodeFailure
        // and requestFailure re-enable it.
        mGetCodeView.setGetCodeEnabled(false);
        if (loadDialog != null) {
            loadDialog.show();
        }
    }

    @Override
    public void getCodeSuccess() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        // On success the button stays disabled and the countdown takes over.
        mGetCodeView.startCountdown();
    }

    @Override
    public void getCodeFailure(String info) {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        mGetCodeView.setGetCodeEnabled(true);
        GoodToast.show(info);
    }

    @Override
    public void requestFailure() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        // Re-enables only when no countdown runs and the button is disabled, so a running
        // countdown keeps control of the button.
        if (mGetCodeView.isEndCountdown() && !mGetCodeView.isEnabledGetCode()) {
            mGetCodeView.setGetCodeEnabled(true);
        }
        GoodToast.show(getString(R.string.request_failure));
        // requestFailure serves both requests, so it also ends the commit button's loading state.
        mCommit.dismissLoad();
    }

    @Override
    public void validateBefore() {
        // During validation an idle, enabled get-code button is disabled; validateFailure and
        // requestFailure enable it again.
        if (mGetCodeView.isEndCountdown() && mGetCodeView.isEnabledGetCode()) {
            mGetCodeView.setGetCodeEnabled(false);
        }
        mCommit.showLoad();
    }

    @Override
    public void validateFailure(String info) {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        if (mGetCodeView.isEndCountdown() && !mGetCodeView.isEnabledGetCode()) {
            mGetCodeView.setGetCodeEnabled(true);
        }
        mCommit.dismissLoad();
        GoodToast.show(info);
        validateSuccess = false;
    }

    @Override
    public void validateSuccess() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        // Navigates now if visible; otherwise the flag lets onResume finish the move.
        if (isForeground()) {
            replaceFragment(RestPwdFragment.newInstances(mPhone, mCode), true);
        } else {
            validateSuccess = true;
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragemnt_forget_pwd;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Completes deferred navigation with the stored phone and code.
        if (validateSuccess) {
            replaceFragment(RestPwdFragment.newInstances(mPhone, mCode), true);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        CloseKeyBoardUtil.closeKeyBoard(mGetCodeView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers onDestroyView running before initSomething created the presenter.
        if (regCodePresenter != null) {
            regCodePresenter.detachView();
        }
    }
}
