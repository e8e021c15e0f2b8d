package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.presenter.ThirdLoginPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.ThirdLoginContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseFragment;
import zalvotia.net.cn.goodtype.utils.WindowFlagsUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * Landing page when there is no token: login, registration and QQ/WeChat/Weibo login.
 * LoginFragment extends it, so the third-party buttons work the same on both pages.
 */
public class LoginRegisterFragment extends BaseFragment implements ThirdLoginContract.View, View.OnClickListener {

    protected LoadDialog loadDialog;
    private ThirdLoginContract.Presenter thirdLoginPresenter;
    /**
     * Set when login ends while the page is in the background; onResume then opens the main page.
     */
    private boolean loginDone;

    protected int setLayout() {
        return R.layout.fragment_login_register;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDialog = new LoadDialog(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WindowFlagsUtil.cleaFull(getActivity());
        View view = inflater.inflate(setLayout(), container, false);
        // A layout may leave out any of these; only the ones present get the listener.
        for (int id : new int[]{R.id.login_btn, R.id.register_btn, R.id.qq_login, R.id.wechat_login, R.id.weibo_login}) {
            View button = view.findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
        thirdLoginPresenter = new ThirdLoginPresenter(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                replaceFragment(new LoginFragment(), true);
                break;
            case R.id.register_btn:
                replaceFragment(new RegSetSexFragment(), true);
                break;
            // Platform codes: 1 QQ, 2 WeChat, 3 Weibo.
            case R.id.qq_login:
                thirdLoginPresenter.thirdLogin(1);
                break;
            case R.id.wechat_login:
                thirdLoginPresenter.thirdLogin(2);
                break;
            case R.id.weibo_login:
                thirdLoginPresenter.thirdLogin(3);
                break;
            default:
                break;
        }
    }

    /**
     * The presenter cleared the stored users, so the activity's list is emptied too; the main
     * report then fetches the account's users again.
     */
    protected void toMain() {
        loadDialog.dismiss();
        if (!isForeground()) {
            loginDone = true;
            return;
        }
        loginDone = false;
        ((MainActivity) getActivity()).setUserList(new LinkedList<>());
        popAllBackStack();
        replaceFragment(new MainFragment(), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginDone) {
            toMain();
        }
    }

    @Override
    public void requestBefore() {
        loadDialog.show();
    }

    @Override
    public void requestFailure() {
        loadDialog.dismiss();
        GoodToast.show(R.string.request_failure);
    }

    @Override
    public void thirdLoginSuccess() {
        toMain();
    }

    @Override
    public void thirdLoginFailure() {
        loadDialog.dismiss();
        GoodToast.show("登录失败");
    }

    @Override
    public void cancelThirdLogin() {
        loadDialog.dismiss();
    }

    /**
     * The presenter kept the third-party id; registration binds it to the new phone at its end.
     */
    @Override
    public void notBindPhone() {
        loadDialog.dismiss();
        replaceFragment(new RegSetSexFragment(), true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadDialog.dismiss();
        if (thirdLoginPresenter != null) {
            thirdLoginPresenter.detachView();
        }
    }
}
