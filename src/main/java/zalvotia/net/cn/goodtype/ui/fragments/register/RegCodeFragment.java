/*
 * Collects a phone number and SMS code, sends code requests and code checks through a
 * RegCodePresenter, and reacts to its callbacks by switching the get-code button, the load dialog
 * and the commit button's spinner. The presenter is created in initSomething with this fragment as
 * its view and is detached in onDestroyView. When a check succeeds, the fragment moves to
 * RegSetPwdFragment with the phone and code from the last commit tap. If it is not in the
 * foreground at that moment, the validateSuccess flag holds the move until onResume. The terms
 * text also gets two tappable spans.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.presenter.RegCodePresenter;
import zalvotia.net.cn.goodtype.presenter.contract.RegCodeContract;
import zalvotia.net.cn.goodtype.ui.activitys.PrivacymentActivity;
import zalvotia.net.cn.goodtype.ui.activitys.UserAgreementActivity;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.CloseKeyBoardUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;
import zalvotia.net.cn.goodtype.widget.view.GetCodeView;
import zalvotia.net.cn.goodtype.widget.view.LoadButton;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

public class RegCodeFragment extends BaseTitleFragment implements RegCodeContract.View {

    @BindView(R.id.getCodeView)
    GetCodeView mGetCodeView;
    @BindView(R.id.commit)
    LoadButton mCommit;
    @BindView(R.id.terms_of_service)
    TextView termsOfService;
    /**
     * Set in initSomething and reached again through the RegCodeContract.View callbacks below; it
     * stays null until then.
     */
    private RegCodeContract.Presenter regCodePresenter;
    private LoadDialog loadDialog;
    /**
     * True only while a successful check is waiting for the fragment to come back to the
     * foreground; both failure callbacks clear it.
     */
    private boolean validateSuccess;
    @BindView(R.id.check_privacy)
    CheckBox mCheckPrivacy;

    /**
     * mPhone and mCode are read from GetCodeView on each commit tap and passed on to
     * RegSetPwdFragment, so they always belong to the latest request.
     */
    private String mPhone;
    private String mCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initSomething() {
        loadDialog = new LoadDialog(getContext());
        validateSuccess = false;
        regCodePresenter = new RegCodePresenter(this);
        // Closes the keyboard before the request, so the load dialog and toasts are not hidden;
        // "sendSmsCode" is passed as the request action along with the entered phone.
        mGetCodeView.setGetCodeClickListener(new GetCodeView.GetCodeClickListener() {
            @Override
            public void getCode(String phone) {
                CloseKeyBoardUtil.closeKeyBoard(mCommit);
                regCodePresenter.getCode("sendSmsCode", phone);
            }
        });
        // The offsets are character indexes into the current text, with exclusive ends, so the
        // first span covers characters 7 to 12 and the second 14 to 19. If the text is shorter
        // than 20 characters, setSpan throws and the empty catch leaves the text unlinked and
        // without a movement method.
        SpannableString spannableString = new SpannableString(termsOfService.getText().toString());
        try {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), UserAgreementActivity.class);
                    startActivity(intent);
                }
            }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PrivacymentActivity.class);
                    startActivity(intent);
                }
            }, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so
            // neither span would open its screen.
            termsOfService.setMovementMethod(LinkMovementMethod.getInstance());
            termsOfService.setText(spannableString);
        } catch (Exception e) {

        }

    }

    @Override
    protected String setTitleText() {
        return getString(R.string.bind_phone);
    }

    /**
     * ButterKnife sends clicks on both the commit button and the terms text to this method, and
     * the view id picks the branch.
     */
    @OnClick({R.id.commit, R.id.terms_of_service})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit:
                CloseKeyBoardUtil.closeKeyBoard(view);
                // The consent check comes first, so nothing is read or sent until the box is
                // ticked.
                if (!mCheckPrivacy.isChecked()) {
                    GoodToast.show("请先同意《用户协议》与《隐私政策》");
                    return;
                }
                mPhone = mGetCodeView.getPhone();
                mCode = mGetCodeView.getCode();
                CloseKeyBoardUtil.closeKeyBoard(mCommit);
                // If either getter returns null, no request is sent and no message is shown.
                if (mPhone != null && mCode != null)
                    regCodePresenter.validateCode(mPhone, mCode);

                break;
            case R.id.terms_of_service:
                // A tap on a link span leaves it selected; the span's own handler has already run.
                if (termsOfService.getSelectionStart() == -1 && termsOfService.getSelectionEnd() == -1)
                    replaceFragment(new TermsServiceFragment(),true);
                break;
        }
    }

    /**
     * Starts a code request: the get-code button stays disabled until getCodeSuccess starts the
     * countdown, or until a failure callback turns it back on.
     */
    @Override
    public void requestBefore() {
        mGetCodeView.setGetCodeEnabled(false);
        if (null != loadDialog)
            loadDialog.show();
    }

    @Override
    public void getCodeSuccess() {
        if (null != loadDialog)
            loadDialog.dismiss();
        mGetCodeView.startCountdown();
    }

    @Override
    public void getCodeFailure(String msg) {
        if (null != loadDialog)
            loadDialog.dismiss();
        mGetCodeView.setGetCodeEnabled(true);
        GoodToast.show(msg);
    }

    @Override
    public void requestFailure() {
        if (null != loadDialog)
            loadDialog.dismiss();
        // The button is turned back on only when no countdown is running, so a failure during a
        // countdown leaves it disabled.
        if (mGetCodeView.isEndCountdown() && !mGetCodeView.isEnabledGetCode()) {
            mGetCodeView.setGetCodeEnabled(true);
        }
        GoodToast.show(getString(R.string.request_failure));
        // Also stops the commit spinner and clears any pending move, so the same callback covers
        // both code requests and code checks.
        mCommit.dismissLoad();
        validateSuccess = false;
    }

    @Override
    public void validateBefore() {
        if (null != loadDialog)
            loadDialog.dismiss();
        // While a check is running, the get-code button is disabled if it was free; the failure
        // callbacks reverse this under the mirrored condition.
        if (mGetCodeView.isEndCountdown() && mGetCodeView.isEnabledGetCode()) {
            mGetCodeView.setGetCodeEnabled(false);
        }
        mCommit.showLoad();
    }

    @Override
    public void validateFailure(String msg) {
        if (mGetCodeView.isEndCountdown() && !mGetCodeView.isEnabledGetCode()) {
            mGetCodeView.setGetCodeEnabled(true);
        }
        if (null != loadDialog)
            loadDialog.dismiss();
        mCommit.dismissLoad();
        GoodToast.show(msg);
        validateSuccess = false;
    }

    @Override
    public void validateSuccess() {
        // In the background, the move is stored instead of replacing the fragment at once.
        if (isForeground()) {
            replaceFragment(RegSetPwdFragment.newInstance(mPhone, mCode),true);
        } else {
            // navigate once the fragment is visible again
            validateSuccess = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Carries out the move that validateSuccess held back while the fragment was not in the
        // foreground.
        if (validateSuccess)
            replaceFragment(RegSetPwdFragment.newInstance(mPhone, mCode),true);
    }

    @Override
    public void onPause() {
        super.onPause();
        CloseKeyBoardUtil.closeKeyBoard(mGetCodeView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view torn down before initSomething created the presenter.
        if (null != regCodePresenter) {
            regCodePresenter.detachView();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_input_code;
    }
}
