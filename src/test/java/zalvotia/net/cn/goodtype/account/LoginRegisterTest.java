/*
 * Walks the landing, login, WeChat login, registration wizard, terms and password-reset screens of
 * MainActivity against the local backend, checking the screens reached, the toasts and what is
 * stored in preferences. setUp stores consent and not-first-run, so each new activity opens on the
 * login/register landing. account() creates accounts that exist only on the server by signing up
 * and then wiping local state. Screens are reached by clicks followed by awaitShown, which polls
 * the container because network replies arrive on other threads. tearDown clears the WeChat
 * account that the third-party test sets.
 */
package zalvotia.net.cn.goodtype.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static zalvotia.net.cn.goodtype.TestSupport.click;
import static zalvotia.net.cn.goodtype.account.Ui.toast;
import static zalvotia.net.cn.goodtype.account.Ui.type;

import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.NewDiscoverDeviceFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.ForgetPwdFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.LoginFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.LoginRegisterFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.RegCodeFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.RegSetBirthdayFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.RegSetHeightFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.RegSetPwdFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.RegSetSexFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.RegSetTarWeiFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.RestPwdFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.TermsServiceFragment;

/** A6 landing, A7 login, A8 third-party login, A9 registration, A10 terms, A11 forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    /**
     * Controller of the activity that landing() opened; the WeChat test destroys one and opens a
     * second.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.resetApp();
        PutPreferencesValue.putPrivacySign(true);
        PutPreferencesValue.putFirst(false);
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        // Clears the WeChat account one test sets, so no later test's WeChat button finds it.
        ShareSDK.setAccount(Wechat.NAME, null);
        TestSupport.resetApp();
    }

    /** An account on the server only, as after a reinstall. */
    private static void account(String phone, String pwd) {
        // The nickname is "u" plus the phone's last four digits, e.g. "13901000001" gives "u0001".
        TestSupport.signUp(phone, pwd, "u" + phone.substring(7));
        TestSupport.resetApp();
        PutPreferencesValue.putPrivacySign(true);
        PutPreferencesValue.putFirst(false);
    }

    private Fragment shown() {
        return TestSupport.shown(main.get());
    }

    private Fragment awaitShown(Class<?> type) {
        TestSupport.idleUntil(type.getSimpleName(), () -> type.isInstance(shown()));
        return shown();
    }

    private Fragment landing() {
        // A new activity each call; after setUp's state it settles on the landing screen.
        main = TestSupport.openMain();
        return awaitShown(LoginRegisterFragment.class);
    }

    private Fragment toLogin() {
        click(landing(), R.id.login_btn);
        return awaitShown(LoginFragment.class);
    }

    private void login(Fragment login, String phone, String pwd) {
        type(login, R.id.edit_phone_num, phone);
        type(login, R.id.edit_pwd, pwd);
        click(login, R.id.commit);
    }

    /** From the sex step to the SMS step, with the defaults of height, birthday and target weight. */
    private Fragment toRegCode(Fragment sex) {
        // Woman is chosen; the registration test later reads it back as sex 0.
        click(sex, R.id.woman);
        click(sex, R.id.next_btn);
        // Each of these steps is passed with its default value.
        click(awaitShown(RegSetHeightFragment.class), R.id.next_btn);
        click(awaitShown(RegSetBirthdayFragment.class), R.id.next_btn);
        click(awaitShown(RegSetTarWeiFragment.class), R.id.next_btn);
        return awaitShown(RegCodeFragment.class);
    }

    private void getCode(Fragment f, String phone) {
        type(f, R.id.edit_phone_num, phone);
        click(f, R.id.get_code);
    }

    /** SMS code, nickname and password: the wizard's end, which lands on device discovery. */
    private void finishRegistration(Fragment regCode, String phone, String nickname) {
        getCode(regCode, phone);
        // The backend generates the code when the request reaches it on another thread, so the
        // test waits until it is recorded before typing it.
        TestSupport.idleUntil("SMS code", () -> TestSupport.backend().lastSmsCode(phone) != null);
        type(regCode, R.id.input_code, TestSupport.backend().lastSmsCode(phone));
        // Without this box checked, commit is refused with a toast, as the refusal test shows.
        click(regCode, R.id.check_privacy);
        click(regCode, R.id.commit);
        Fragment pwd = awaitShown(RegSetPwdFragment.class);
        type(pwd, R.id.user_name, nickname);
        type(pwd, R.id.edit_pwd, "abc123");
        type(pwd, R.id.edit_confirm_pwd, "abc123");
        click(pwd, R.id.commit);
        // The wizard ends on device discovery.
        awaitShown(NewDiscoverDeviceFragment.class);
    }

    @Test
    public void landingLeadsToLoginAndToRegistration() {
        click(landing(), R.id.login_btn);
        awaitShown(LoginFragment.class);
        // Back from login returns to the landing screen.
        main.get().onBackPressed();
        click(awaitShown(LoginRegisterFragment.class), R.id.register_btn);
        awaitShown(RegSetSexFragment.class);
    }

    @Test
    public void phoneAndPasswordLoginOpensTheMainScreen() {
        account("13901000001", "abc123");
        login(toLogin(), "13901000001", "abc123");
        awaitShown(MainFragment.class);
        // A successful login stores a non-empty token and the phone.
        assertNotEquals("", GetPreferencesValue.getToken());
        assertEquals("13901000001", GetPreferencesValue.getPhone());
    }

    @Test
    public void loginRefusesAWrongPasswordAnUnknownPhoneAndEmptyFields() {
        account("13901000002", "abc123");
        Fragment login = toLogin();
        login(login, "13901000002", "wrong1");
        TestSupport.idleUntil("wrong password", () -> "密码错误".equals(toast()));
        login(login, "13901009999", "abc123");
        TestSupport.idleUntil("unknown phone", () -> "该手机号未注册".equals(toast()));
        login(login, "13901000002", "");
        // Asserted with no wait: empty fields are refused on the device, with no network round
        // trip.
        assertEquals(main.get().getString(R.string.pwd_tip), toast());
        login(login, "", "abc123");
        assertEquals(main.get().getString(R.string.input_phone_hint), toast());
        assertTrue(shown() instanceof LoginFragment);
        // None of the four refused logins stored a token.
        assertEquals("", GetPreferencesValue.getToken());
    }

    @Test
    public void weChatLoginWithoutPhoneRegistersAndBindsThenLogsIn() {
        // The WeChat account the login button picks up; its id is kept as the third-party user id
        // while registration runs.
        ShareSDK.setAccount(Wechat.NAME, "wx-13901000003");
        click(landing(), R.id.wechat_login);
        Fragment sex = awaitShown(RegSetSexFragment.class);
        assertEquals("wx-13901000003", GetPreferencesValue.getThirdUserId());
        finishRegistration(toRegCode(sex), "13901000003", "Wei");
        // The id is cleared once the new phone account is bound to it.
        TestSupport.idleUntil("bound", () -> GetPreferencesValue.getThirdUserId() == null);
        // Everything local is dropped, as after a reinstall, while the server keeps the binding.
        main.pause().stop().destroy();
        TestSupport.resetApp();
        PutPreferencesValue.putPrivacySign(true);
        PutPreferencesValue.putFirst(false);

        // The same WeChat account now finds the bound phone account and goes straight to the main
        // screen.
        click(landing(), R.id.wechat_login);
        awaitShown(MainFragment.class);
        assertEquals("13901000003", GetPreferencesValue.getPhone());
    }

    @Test
    public void registrationWizardCreatesTheAccountAndItsMainUser() {
        click(landing(), R.id.register_btn);
        finishRegistration(toRegCode(awaitShown(RegSetSexFragment.class)), "13901000004", "Lily");
        // The only user row: the wizard's main user.
        User user = UserDao.queryAll().getFirst();
        assertEquals("Lily", user.getNickname());
        assertEquals(0, user.getSex());
        assertEquals(user.getSubUserId(), GetPreferencesValue.getMainUserId());
        assertNotEquals("", GetPreferencesValue.getToken());
    }

    @Test
    public void registrationRefusesATakenPhoneAWrongCodeNoConsentAndABadNickname() {
        account("13901000005", "abc123");
        click(landing(), R.id.register_btn);
        Fragment regCode = toRegCode(awaitShown(RegSetSexFragment.class));
        // A phone that already has an account is refused at the code request.
        getCode(regCode, "13901000005");
        TestSupport.idleUntil("taken phone", () -> "该手机号已注册".equals(toast()));

        getCode(regCode, "13901000006");
        TestSupport.idleUntil("SMS code", () -> TestSupport.backend().lastSmsCode("13901000006") != null);
        String code = TestSupport.backend().lastSmsCode("13901000006");
        type(regCode, R.id.input_code, code);
        click(regCode, R.id.commit);
        // Refused on the device before any server call, since consent is checked first.
        assertEquals("请先同意《用户协议》与《隐私政策》", toast());
        ((CheckBox) regCode.getView().findViewById(R.id.check_privacy)).setChecked(true);
        // Any six-digit code that differs from the real one; if the real code is 000000, 000001 is
        // used.
        type(regCode, R.id.input_code, code.equals("000000") ? "000001" : "000000");
        click(regCode, R.id.commit);
        TestSupport.idleUntil("wrong code", () -> "验证码错误或已过期".equals(toast()));
        // A wrong code keeps the wizard on the code step.
        assertTrue(shown() instanceof RegCodeFragment);

        type(regCode, R.id.input_code, code);
        click(regCode, R.id.commit);
        Fragment pwd = awaitShown(RegSetPwdFragment.class);
        // A one-letter nickname is refused with nickname_tip shown on its input layout, and
        // nothing is stored.
        type(pwd, R.id.user_name, "x");
        type(pwd, R.id.edit_pwd, "abc123");
        type(pwd, R.id.edit_confirm_pwd, "abc123");
        click(pwd, R.id.commit);
        TextInputLayout nickname = pwd.getView().findViewById(R.id.nickname_layout);
        assertEquals(main.get().getString(R.string.nickname_tip), String.valueOf(nickname.getError()));
        assertEquals("", GetPreferencesValue.getToken());
    }

    @Test
    public void termsOfServiceOpenFromTheCodeStep() {
        click(landing(), R.id.register_btn);
        click(toRegCode(awaitShown(RegSetSexFragment.class)), R.id.terms_of_service);
        awaitShown(TermsServiceFragment.class);
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        account("13901000007", "abc123");
        click(toLogin(), R.id.forget_pwd);
        Fragment forget = awaitShown(ForgetPwdFragment.class);
        // A phone with no account is refused before any code is sent.
        getCode(forget, "13901009998");
        TestSupport.idleUntil("unknown phone", () -> "该手机号未注册".equals(toast()));
        Fragment rest = validateForgetCode(forget, "13901000007", false);
        type(rest, R.id.edit_pwd, "new456");
        type(rest, R.id.edit_confirm_pwd, "new456");
        click(rest, R.id.commit);
        Fragment login = awaitShown(LoginFragment.class);
        login(login, "13901000007", "new456");
        awaitShown(MainFragment.class);
    }

    /** A code checked while the app was in the background opens the reset screen once, not on every return. */
    @Test
    public void resetScreenOpensOnceAfterABackgroundCheck() {
        // The code is checked while the activity is paused; the reply arrives in the background
        // and the reset screen is opened after resume.
        account("13901000008", "abc123");
        click(toLogin(), R.id.forget_pwd);
        validateForgetCode(awaitShown(ForgetPwdFragment.class), "13901000008", true);
        // Back from the reset screen shows the forgotten-password screen, so only one reset screen
        // was added.
        main.get().onBackPressed();
        assertTrue(shown() instanceof ForgetPwdFragment);
    }

    /**
     * Requests a code, waits until the backend records it and types it; with inBackground the
     * commit happens while paused and the reply is given a second to arrive before resuming;
     * either way it returns the reset screen.
     */
    private Fragment validateForgetCode(Fragment forget, String phone, boolean inBackground) {
        getCode(forget, phone);
        TestSupport.idleUntil("SMS code", () -> TestSupport.backend().lastSmsCode(phone) != null);
        type(forget, R.id.input_code, TestSupport.backend().lastSmsCode(phone));
        if (inBackground) {
            main.pause();
            click(forget, R.id.commit);
            Ui.idleASecond();
            main.resume();
        } else {
            click(forget, R.id.commit);
        }
        return awaitShown(RestPwdFragment.class);
    }
}
