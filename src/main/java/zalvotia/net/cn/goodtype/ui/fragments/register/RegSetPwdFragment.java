/*
 * Final registration step. It checks the nickname as it is typed and again on submit, then chains
 * three presenter calls: register with the phone and code from the arguments, log in with the same
 * phone and password, and add a sub-user built from profile values kept in preferences. Each
 * presenter reports back through the view callbacks here. Those callbacks drive the loading state
 * of the commit button, retry failed logins, store the new user and choose the next screen. A
 * navigation that completes while the fragment is not in the foreground is held in a flag and
 * carried out by onResume.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.AddSubUserPresenter;
import zalvotia.net.cn.goodtype.presenter.LoginPresenter;
import zalvotia.net.cn.goodtype.presenter.RegisterPresenter;
import zalvotia.net.cn.goodtype.presenter.ThirdBindPhonePresenter;
import zalvotia.net.cn.goodtype.presenter.contract.AddSubUserContract;
import zalvotia.net.cn.goodtype.presenter.contract.LoginContract;
import zalvotia.net.cn.goodtype.presenter.contract.RegisterContract;
import zalvotia.net.cn.goodtype.presenter.contract.ThirdBindPhoneContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.NewDiscoverDeviceFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.AddUserFragment;
import zalvotia.net.cn.goodtype.utils.CheckNicknameUtil;
import zalvotia.net.cn.goodtype.utils.CloseKeyBoardUtil;
import zalvotia.net.cn.goodtype.utils.GetDeviceInfoUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.view.LoadButton;
import zalvotia.net.cn.goodtype.widget.view.SetPwdView;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

/**注册---设置密码
 */

public class RegSetPwdFragment extends BaseTitleFragment implements RegisterContract.View, LoginContract.View, AddSubUserContract.View {

    TextInputLayout mNicknameLayout;
    EditText mNickName;
    SetPwdView mSwtPwdView;
    LoadButton mRegisterBtn;
    private RegisterContract.Presenter registerPresenter;
    private String phone;
    private LoginContract.Presenter loginPresenter;
    /**
     * Login retries left. loginFailure retries while this is not below zero, so one registration
     * allows up to four login attempts in total.
     */
    private int count = 2;
    /**
     * Set in onClick and reused by registerSuccess and loginFailure for every login attempt.
     */
    private String password;
    /**
     * Set in onClick and sent as the sub-user's nickname in loginSuccess.
     */
    private String nickname;
    private AddSubUserContract.Presenter addSubUserPresenter;
    /**
     * Set when the sub-user was added while the fragment was not in the foreground, so onResume
     * can finish the navigation; reset in initSomething and in requestFailure.
     */
    private boolean addUserSuccess;

    /**
     * Stores the phone and verification code as arguments; onClick reads both back under the same
     * keys when it registers.
     */
    public static RegSetPwdFragment newInstance(String phone, String code) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("code", code);
        RegSetPwdFragment fragment = new RegSetPwdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is the view of all three presenters, so their results arrive in the
        // callbacks below.
        registerPresenter = new RegisterPresenter(this);
        loginPresenter = new LoginPresenter(this);
        addSubUserPresenter = new AddSubUserPresenter(this);
    }

    @Override
    protected void initSomething() {
        addUserSuccess = false;
        mNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the trimmed text after every edit. A filtered string gets its own
                // message, which takes precedence over the general nickname rule, and text that
                // passes both checks clears the error.
                boolean result = CheckNicknameUtil.nicknameIsRightful(s.toString().trim());
                if (CheckNicknameUtil.isFilterStr(s.toString().trim())) {
                    mNicknameLayout.setErrorEnabled(true);
                    mNicknameLayout.setError(getString(R.string.nickname_error_2));
                } else if (!result) {
                    mNicknameLayout.setErrorEnabled(true);
                    mNicknameLayout.setError(getString(R.string.nickname_tip));
                } else {
                    mNicknameLayout.setErrorEnabled(false);
                }
            }
        });

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_set_pwd;
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.set_pw);
    }

    /**
     * Click handler for the commit button. It repeats both nickname checks and returns with the
     * error shown if either fails, so no request is sent for a rejected nickname.
     */
    void onClick() {
        nickname = mNickName.getText().toString().trim();
        boolean result = CheckNicknameUtil.nicknameIsRightful(nickname);
        if (CheckNicknameUtil.isFilterStr(nickname)) {
            //错误
            mNicknameLayout.setErrorEnabled(true);
            mNicknameLayout.setError(getString(R.string.nickname_error_2));
            return;
        }
        if (!result) {
            //错误
            mNicknameLayout.setErrorEnabled(true);
            mNicknameLayout.setError(getString(R.string.nickname_tip));
            return;
        }
        // A null password from the view sends no request; otherwise the password and phone are
        // kept in fields for the later login.
        String pwd = mSwtPwdView.getPwd();
        if (pwd != null) {
            password = pwd;
            Bundle bundle = getArguments();
            phone = bundle.getString("phone");
            String code = bundle.getString("code");
            registerPresenter.register(phone, password, code);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Completes a navigation deferred by addSuccess when the sub-user was added while the
        // fragment was in the background.
        if (addUserSuccess) {
            toDiscoverDevice();
        }
    }

    private void toDiscoverDevice() {
        // Pops the whole back stack before replacing, so the discovery screen in REGISTER mode is
        // not stacked on the registration screens.
        popAllBackStack();
        replaceFragment(NewDiscoverDeviceFragment.newInstance(NewDiscoverDeviceFragment.REGISTER), false);
    }


    @Override
    public void requestBefore() {
        mRegisterBtn.showLoad();
    }

    @Override
    public void registerSuccess() {
        // Registration only creates the account. Logging in with the same phone and password
        // starts the next step, and the loading state stays on.
        GoodToast.show(R.string.register_success);
        loginPresenter.login(phone, password, GetDeviceInfoUtil.getDeviceInfo());
    }

    @Override
    public void modifySuccess(User user) {

    }

    @Override
    public void registerFailure(String msg) {
        GoodToast.show(msg);
        mRegisterBtn.dismissLoad();
    }

    @Override
    public void requestFailure() {
        GoodToast.show(R.string.request_failure);
        mRegisterBtn.dismissLoad();
        addUserSuccess = false;

    }


    @Override
    public void loginSuccess() {

        // Builds the sub-user profile from the nickname entered here and the sex, birthday, height
        // and target weight read from preferences.
        Map<String, Object> map = new HashMap<>();
        map.put("nickname", nickname);
        map.put("sex", GetPreferencesValue.getSex());
        map.put("birthday", GetPreferencesValue.getBirthday());
        map.put("height", GetPreferencesValue.getHeight());
        map.put("targetWeight", GetPreferencesValue.getTargetWeight());
        map.put("bfa_type",11);
        addSubUserPresenter.addSubUser(map);
    }

    @Override
    public void loginFailure(String msg) {
        // With count starting at 2, failures retry at 2, 1 and 0 (leaving -1). The fourth failure
        // then shows the message and stops the loading state.
        if(count < 0) {
            GoodToast.show(msg);
            mRegisterBtn.dismissLoad();
        }else{
            count--;
            loginPresenter.login(phone, password, GetDeviceInfoUtil.getDeviceInfo());
        }
    }

    @Override
    public void addSuccess(final User user) {
        // Saves the new user locally, adds it to the host activity's user list, and makes it both
        // the main and the current user.
        UserDao.insert(user);
        ((MainActivity) getActivity()).getUserList().add(user);
        PutPreferencesValue.putMainUserId(user.getSubUserId());
        PutPreferencesValue.putCurrentUserId(user.getSubUserId());
        // Navigates now when isForeground() reports true; otherwise it defers to onResume through
        // addUserSuccess.
        if (isForeground()) {
            toDiscoverDevice();
        } else {
            addUserSuccess = true;
        }
        //当前的手机号
        if(GetPreferencesValue.getThirdUserId()!= null) {
           if(thirdBindPhonePresenter == null){
               thirdBindPhonePresenter = new ThirdBindPhonePresenter();
           }
            thirdBindPhonePresenter.thirdBindPhone(phone);
        }
    }

    private ThirdBindPhoneContract.Presenter thirdBindPhonePresenter;

    @Override
    public void addFailure(String msg) {
        // Clears the back stack and opens AddUserFragment(1) only when in the foreground; nothing
        // is deferred otherwise.
        if(isForeground()){
            popAllBackStack();
            replaceFragment(AddUserFragment.newInstance(1), false);
        }
        // The phone is bound here too, so binding runs whether or not the sub-user was added.
        if(GetPreferencesValue.getThirdUserId()!= null) {
            if(thirdBindPhonePresenter == null){
                thirdBindPhonePresenter = new ThirdBindPhonePresenter();
            }
            thirdBindPhonePresenter.thirdBindPhone(phone);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard tied to the nickname field when the fragment pauses.
        CloseKeyBoardUtil.closeKeyBoard(mNickName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the presenters created in onCreate when the view is destroyed.
        if (registerPresenter != null) {
            registerPresenter.detachView();
        }
        if (loginPresenter != null) {
            loginPresenter.detachView();
        }
        if (addSubUserPresenter != null) {
            addSubUserPresenter.detachView();
        }
    }

    @Override
    public void uploadPhotoSuccess(String path) {
        //no used
    }

    @Override
    public void uploadPhotoFailure() {
//no used
    }

}
