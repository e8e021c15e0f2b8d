/*
 * Reads a phone number and password, checks them locally, and passes them with device info to
 * LoginPresenter. Success goes through the parent's toMain. Failure dismisses the load dialog from
 * LoginRegisterFragment and shows the message it was given. Clicks this class doesn't handle fall
 * through to the parent's onClick, and the parent's onCreateView builds the view before this class
 * wires its fields.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.LoginPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.LoginContract;
import zalvotia.net.cn.goodtype.utils.CloseKeyBoardUtil;
import zalvotia.net.cn.goodtype.utils.GetDeviceInfoUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.view.PhoneEditText;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Phone and password login, with the links to registration, password reset and third-party
 * login. It sits on the back stack under its class name, where RestPwdFragment returns to.
 */
public class LoginFragment extends LoginRegisterFragment implements LoginContract.View {

    private PhoneEditText mPhone;
    private EditText mPwd;
    private LoginContract.Presenter loginPresenter;

    @Override
    protected int setLayout() {
        return R.layout.fragment_login;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the layout named by setLayout, so the fields are looked up in the
        // view it returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mPhone = view.findViewById(R.id.edit_phone_num);
        mPwd = view.findViewById(R.id.edit_pwd);
        view.findViewById(R.id.commit).setOnClickListener(this);
        view.findViewById(R.id.forget_pwd).setOnClickListener(this);
        // The last phone that logged in is offered again.
        String phone = GetPreferencesValue.getPhone();
        // An empty stored phone leaves the field blank.
        if (!phone.isEmpty()) {
            mPhone.setPhone(phone);
        }
        loginPresenter = new LoginPresenter(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit:
                CloseKeyBoardUtil.closeKeyBoard(view);
                String phone = mPhone.getPhoneNumber();
                // A null from getPhoneNumber is treated as no usable number, and no request is
                // made.
                if (phone == null) {
                    GoodToast.show(R.string.input_phone_hint);
                    return;
                }
                String pwd = mPwd.getText().toString();
                // Passwords must be 6 to 16 characters long, so 5 or 17 characters are rejected
                // before any request.
                if (pwd.length() < 6 || pwd.length() > 16) {
                    GoodToast.show(R.string.pwd_tip);
                    return;
                }
                loginPresenter.login(phone, pwd, GetDeviceInfoUtil.getDeviceInfo());
                break;
            case R.id.forget_pwd:
                // Added to the back stack, so Back returns to this login screen.
                replaceFragment(new ForgetPwdFragment(), true);
                break;
            default:
                // All other ids, such as the links the parent lays out, are handled by
                // LoginRegisterFragment.
                super.onClick(view);
        }
    }

    @Override
    public void loginSuccess() {
        toMain();
    }

    @Override
    public void loginFailure(String msg) {
        loadDialog.dismiss();
        GoodToast.show(msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        CloseKeyBoardUtil.closeKeyBoard(mPwd);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is created in onCreateView, so the null check covers a view that was never
        // finished.
        if (loginPresenter != null) {
            loginPresenter.detachView();
        }
    }
}
