/*
 * Drives the "mine" screen: shows the first user of MainActivity's shared list, routes taps on its
 * entries to other fragments or activities, and runs logout and account deletion. Logout first
 * clears the user table and the activity's list, then calls LogoutPresenter; account deletion
 * calls AccountDelPresenter after a confirmation dialog. Both success paths stop the device scan,
 * clear the activity's users, disconnect, reset the stored token and user ids, and replace the
 * back stack with the login screen. Presenters and the loading dialog are rebuilt in initSomething
 * and detached in onDestroyView.
 */
package zalvotia.net.cn.goodtype.ui.fragments.mine;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.BustDao;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.net.entity.SettingResponse;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.AccountDelPresenter;
import zalvotia.net.cn.goodtype.presenter.LogoutPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.AccountDelContract;
import zalvotia.net.cn.goodtype.presenter.contract.LogoutContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.activitys.PrivacymentActivity;
import zalvotia.net.cn.goodtype.ui.activitys.UserAgreementActivity;
import zalvotia.net.cn.goodtype.ui.callback.IGoodDialogOnClickListener;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.LoginRegisterFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.QuestListFragment;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.widget.dialog.GoodDialog;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.mars.xlog.Log;

import java.util.LinkedList;

/**
 * @ClassName: MineFragment
 * @Description: mine页面
 */
public class MineFragment extends BaseTitleFragment implements AccountDelContract.View, LogoutContract.View {

    TextView mMyDevices;
    TextView mUnitSet;
    TextView mHomeMode;
    TextView mAboutUs;
    TextView accountDel;
    TextView mNameTv;
    ImageView mIcon;
    Button mLogoutBtn;
    private GoodDialog mDialog;
    private LoadDialog loadDialog;
    private LogoutContract.Presenter logoutPresenter;
    private AccountDelContract.Presenter accDelPresenter;
    private boolean logoutSuccess;//注销成功标志位

    @Override
    protected int setLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.mine);
    }

    @Override
    protected void initSomething() {
        Log.i("MineFragment", "initSomething");
        logoutSuccess = false;
        // Clears the toolbar's navigation icon, and the options menu is turned off below, so this
        // screen shows neither.
        mToolbar.setNavigationIcon(null);
        loadDialog = new LoadDialog(getContext());
        accDelPresenter = new AccountDelPresenter(this);
        logoutPresenter = new LogoutPresenter(this);

        setHasOptionsMenu(false);
        // Index 0 is the user shown; HomeModeFragment puts the current user at the head of this
        // list when it fills it from the database.
        LinkedList<User> userList = ((MainActivity) getActivity()).getUserList();
        if (!userList.isEmpty()) {
            Log.i("MineFragment", "isEmpty--");
            User user = userList.get(0);
            // A user whose id equals the stored main user id gets the phone appended as an ID
            // line; any other user is treated as a sub user and loses the devices and home mode
            // entries.
            if (user.getSubUserId() == GetPreferencesValue.getMainUserId()) {
                mNameTv.setText(user.getNickname() + "\nID:" + GetPreferencesValue.getPhone());
            } else {
                mNameTv.setText(user.getNickname());
                mMyDevices.setVisibility(View.GONE);
                mHomeMode.setVisibility(View.GONE);
            }
            // With no photo the avatar follows sex: 1 picks man_avatar, any other value
            // women_avatar.
            if (user.getPhoto() == null) {
                if (user.getSex() == 1) {
                    mIcon.setImageResource(R.drawable.man_avatar);
                } else {
                    mIcon.setImageResource(R.drawable.women_avatar);
                }
            } else {
                ImageLoaderUtil.loadUserIcon(getContext(), user.getPhoto(), mIcon);
            }
        }
    }

    /**
     * Handler the binding class attaches to ten views; list entries push a fragment with true as
     * second argument, and the two document buttons start activities instead.
     */
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.user_information:
                Log.i("MineFragment", "user_information--");
                // Position 0 matches the user shown on this screen.
                replaceFragment(UserInfoFragment.newInstance(0), true);
                break;
            case R.id.home_mode:
                Log.i("MineFragment", "home_mode--");
                replaceFragment(new HomeModeFragment(), true);
                break;
            case R.id.my_devices:
                Log.i("MineFragment", "my_devices--");
                replaceFragment(new MyDevicesFragment(), true);
                break;
            case R.id.unit_set:
                Log.i("MineFragment", "unit_set--");
                replaceFragment(new UnitSetFragment(), true);
                break;
            case R.id.about_us:
                Log.i("MineFragment", "about_us--");
                replaceFragment(new AboutUsFragment(), true);
                break;
            case R.id.btn_feedback:
                Log.i("MineFragment", "btn_feedback--");
                replaceFragment(new QuestListFragment(), true);
                break;
            case R.id.del_account:
                showAccDelDialog();
                break;
            case R.id.logout:
                // The dialog is built once and reused, so its listener is attached only on that
                // first build.
                if (mDialog == null) {
                    mDialog = new GoodDialog(getContext()).setTip("确定退出当前账号？")
                            .setOnClickListener(new IGoodDialogOnClickListener() {
                                @Override
                                public void onConfirm() {
                                    //清空数据库中用户
                                    UserDao.deleteAll();
                                    // The user table is already wiped and the activity's list is
                                    // emptied here, before the server call, so both are gone
                                    // whatever the logout result.
                                    MainActivity activity = (MainActivity) getActivity();
                                    if (activity != null) {
                                        android.util.Log.e("退出登陆", "设置0");
                                        activity.setUserList(new LinkedList<>());
                                    }
                                    // Sends the token still stored; logoutSuccess clears it
                                    // afterwards.
                                    logoutPresenter.logout(GetPreferencesValue.getToken());
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
                mDialog.show();
                break;
            case R.id.btn_privacy:
                startActivity(new Intent(getActivity(), PrivacymentActivity.class));
                break;
            case R.id.btn_user_agreement:
                startActivity(new Intent(getActivity(), UserAgreementActivity.class));
                break;
            default:
                break;
        }
    }

    private void showAccDelDialog() {
        // Only the positive button sends the delete request; the negative one just closes the
        // dialog.
        new MaterialDialog.Builder(getContext())
                .content("\u786e\u5b9a\u5220\u9664\u8d26\u53f7\uff1f\u6267\u884c\u64cd\u4f5c\u540e\u6b64\u8d26\u6237\u4fe1\u606f\u548c\u6570\u636e\u5c06\u88ab\u6c38\u4e45\u5220\u9664\uff0c\u65e0\u6cd5\u6062\u590d")
                .negativeText("\u53d6\u6d88")
                .positiveText("\u786e\u5b9a")
                .onPositive((dialog1, which) -> accountDelReq())
                .show();
    }

    private void accountDelReq() {
        accDelPresenter.accountDel("");
    }

    /**
     * 注销成功
     */
    @Override
    public void logoutSuccess() {
        // With no activity the callback is ignored, so nothing is reset once the fragment has been
        // detached.
        if (getActivity() != null) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            WLDeviceMgr.shared().stopScan();

            Log.i("UserInfoFragment", "logoutSuccess--");
            MainActivity activity = (MainActivity) getActivity();
            activity.getUserList().clear();
            activity.disconnect();
            // The stored token and flag are reset and both user ids set to -1 before leaving for
            // login.
            PutPreferencesValue.putToken("");
            PutPreferencesValue.putBuglyInfo(false);
            PutPreferencesValue.putCurrentUserId(-1);
            PutPreferencesValue.putMainUserId(-1);
            //跳到登陆页
            toLoginRegister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("UserInfoFragment", "onResume--");
        // When the flag is set, returning to this fragment goes straight to the login screen;
        // initSomething and requestFailure set it false.
        if (logoutSuccess) {
            toLoginRegister();
        }
    }

    @Override
    public void logoutFailure(String msg) {
        // A failed logout runs the same local reset and navigation as success, so the user reaches
        // the login screen either way.
        logoutSuccess();
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * 注销或者销户成功后去登录页面
     */
    private void toLoginRegister() {
        // Clears the back stack first, then replaces with LoginRegisterFragment passing false,
        // where navigation from this screen passes true.
        popAllBackStack();
        replaceFragment(new LoginRegisterFragment(), false);
    }

    @Override
    public void requestBefore() {
        if (loadDialog != null) {
            loadDialog.show();
        }
    }

    @Override
    public void requestFailure() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        // Only hides the loading dialog and clears the flag; nothing wiped by the logout dialog is
        // restored.
        logoutSuccess = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initSomething makes new presenters for each view, so they are detached with the view.
        if (logoutPresenter != null) {
            logoutPresenter.detachView();
        }
        if (accDelPresenter != null) {
            accDelPresenter.detachView();
        }
    }


    @Override
    public void accountDelSuccess(SettingResponse response) {
        android.util.Log.e("账号删除","accountDelSuccess");
        if (getActivity() != null) {
            // Besides the logout reset, account deletion also empties the Bfr, User and Bust
            // tables.
            loadDialog.dismiss();
            BfrDao.deleteAll();
            UserDao.deleteAll();
            BustDao.deleteAll();
            WLDeviceMgr.shared().stopScan();

            Log.i("UserInfoFragment", "logoutSuccess--");
            MainActivity activity = (MainActivity) getActivity();
            activity.getUserList().clear();
            activity.disconnect();
            PutPreferencesValue.putToken("");
            PutPreferencesValue.putBuglyInfo(false);
            PutPreferencesValue.putCurrentUserId(-1);
            PutPreferencesValue.putMainUserId(-1);
            //跳到登陆页
            toLoginRegister();
        }
    }
}
