/*
 * Lets the current user pick a weight on a ruler and saves it as a new body record through a
 * presenter. initSomething sets the ruler's unit and range from the saved weight unit and takes
 * the current user from the head of the activity's user list. It then places the ruler at the last
 * recorded weight or an age- and sex-based default. onClick converts the reading back from jin
 * when needed and hands a record to the add-weight presenter. The presenter's callbacks toggle the
 * button's loading state, and on success they update stored settings and device info and leave the
 * screen, deferring that to onResume when the fragment is not in the foreground.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.CalcBmiGrade;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.AddWeightPresenter;
import zalvotia.net.cn.goodtype.presenter.GetSettingPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.AddWeightContract;
import zalvotia.net.cn.goodtype.presenter.contract.GetSettingContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.GsonUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.ruler.RulerView;
import zalvotia.net.cn.goodtype.widget.view.LoadButton;

import android.util.Log;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

public class WriteWeightFragment extends BaseTitleFragment
        implements AddWeightContract.View, GetSettingContract.View {

    /**
     * Both presenters hold this fragment as their view; onDestroyView detaches them.
     */
    private AddWeightContract.Presenter addWeightPresenter;
    private GetSettingContract.Presenter getSettingPresenter;

    // 3: 斤 (jin), shown at twice the kg value
    private int weightUnit;

    RulerView mRulerView;

    LoadButton confirmBtn;

    TextView nameTv;

    private User currentUser;

    @Override
    protected int setLayout() {
        return R.layout.fragment_writh_weight;
    }

    @Override
    protected void initSomething() {
        addWeightPresenter = new AddWeightPresenter(this);
        getSettingPresenter = new GetSettingPresenter(this);
        // Default kept only when no weight was ever recorded and the user is under two; older
        // users get 65 or 45 below.
        float defaultWeight = 3f;
        weightUnit = GetPreferencesValue.getWeightUnit();
        // In jin the range doubles to 6–300, so it spans the same 3–150 kg as the other branch.
        if (weightUnit == 3) {
            mRulerView.setRange(6, 300);
            mRulerView.setUnit(getString(R.string.jin));
        } else {
            mRulerView.setUnit(getString(R.string.kg));
            mRulerView.setRange(3, 150);
        }
        MainActivity activity = ((MainActivity) getActivity());
        LinkedList<User> list = activity.getUserList();

        // When the activity's list is empty, it is filled from the database and the entry whose
        // sub-user id equals the saved current id is moved to the front. If none matches, the
        // first loaded user stays at the head.
        if (list.isEmpty()) {
            activity.getUserList().addAll(UserDao.queryAll());
            int size = activity.getUserList().size();
            User user;
            for (int i = 0; i < size; i++) {
                if (activity.getUserList().get(i).getSubUserId()
                        == GetPreferencesValue.getCurrentId()) {
                    // The loop breaks right after moving the match, so the index shift caused by
                    // remove never affects a later iteration.
                    user = activity.getUserList().remove(i);
                    activity.getUserList().addFirst(user);
                    break;
                }
            }
            currentUser = list.get(0);
        } else currentUser = list.get(0);

        nameTv.setText(currentUser.getNickname());
        float lastWeight = BfrDao.queryLastWeight(currentUser.getSubUserId());
        if (lastWeight == 0) {//上一次没有称量过，默认位置
            // Sex 1 gets 65 and any other value gets 45.
            if (CalcAge.getAge(currentUser.getBirthday()) >= 2) {
                if (currentUser.getSex() == 1) {
                    defaultWeight = 65;
                } else {
                    defaultWeight = 45;
                }
            }
        } else {
            defaultWeight = lastWeight;
        }

        // The ruler works in its display unit, so the default is doubled for jin: a 45 default is
        // shown as 90.
        float param = weightUnit == 3 ? defaultWeight * 2 : defaultWeight;

        mRulerView.setSelected(param);
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.write_weight);
    }

    /**
     * Called by the confirm button binding. Without a current user, nothing is saved and a failure
     * toast is shown instead.
     */
    void onClick() {
        if (currentUser != null) {
            float value;
            Bfr bfr = new Bfr();
            bfr.setSubUserId(currentUser.getSubUserId());
            value = mRulerView.getSelected();
            // Jin readings are halved back before DecimalUtil.outDecimal is applied, so a reading
            // of 131 becomes 65.5 at that step.
            if (weightUnit == 3) {
                value = value / 2;
                value = DecimalUtil.outDecimal(value);
            }
            // The record stores the weight times ten, so 65.5 is saved as 655. BMI is computed
            // from the unscaled value and the user's height.
            bfr.setWeight(value * 10);
            bfr.setBmi(CalcBmiGrade.getBmi(currentUser.getHeight(), value));
            Log.i("TAG", "WriteWeightFragment onClick: weight " + bfr.getWeight());
            // The point fields are fixed values: 1 for lb, original and kg, and 0 for st.
            bfr.setWeightLbPoint(1);
            bfr.setWeightStPoint(0);
            bfr.setWeightOriPoint(1);
            bfr.setWeightKgPoint(1);
            bfr.setBfa_type(currentUser.getBfa_type());
            addWeightPresenter.addWeight(bfr);
        } else {
            GoodToast.show(R.string.request_failure);
        }
    }

    @Override
    public void requestBefore() {
        confirmBtn.showLoad();
    }

    @Override
    public void requestFailure() {
        confirmBtn.dismissLoad();
        GoodToast.show(R.string.request_failure);
        // Resetting the flag keeps a failed request from closing the screen on the next onResume.
        addWeightSuccess = false;
    }

    /**
     * Set when a save succeeds while the fragment is not in the foreground, so onResume can leave
     * the screen then.
     */
    private boolean addWeightSuccess;

    @Override
    public void onResume() {
        super.onResume();
        if (addWeightSuccess)
            popBackStack();
    }

    @Override
    public void addWeightSuccess() {
        // Clears the stored balance JSON for this user. The key is the parent id followed by the
        // sub-user id as text, so parent 12 and sub-user 3 give "123".
        PutPreferencesValue.putBalanceJson(
                String.valueOf(currentUser.getParentId())
                        .concat(String.valueOf(currentUser.getSubUserId())), "");
        // Only for the user's first record (queryCount counts the saved record plus one): the target
        // status becomes "1" if the target weight is above the last weight and "0" otherwise. This
        // happens only when some target status JSON already exists.
        if (BfrDao.queryCount(currentUser.getSubUserId(), System.currentTimeMillis()) == 2) {
            com.tencent.mars.xlog.Log.e("writeweight", "只有一条数据更新信息");
            String targetStatusJson = GetPreferencesValue.getTargetStatusJson();
            if (targetStatusJson.length() > 0) {
                HashMap<String, String> map = GsonUtil.jsonToStrMap(targetStatusJson);
                float lastWeight = BfrDao.queryLastWeight(currentUser.getSubUserId());
                if (currentUser.getTargetWeight() > lastWeight) {
                    map.put(String.valueOf(currentUser.getSubUserId()), "1");
                } else {
                    map.put(String.valueOf(currentUser.getSubUserId()), "0");
                }
                String json = GsonUtil.beanToJson(map);
                PutPreferencesValue.putTargetStatusJson(json);
                // The updated status map is saved locally and also uploaded through the settings
                // presenter, whose success callback does nothing here.
                getSettingPresenter.uploadSetting(json);
            }
        }
        // After every successful save, the shared device manager receives the user both for its
        // list and for its user info.
        WLDeviceMgr.shared().updateList(currentUser);
        WLDeviceMgr.shared().updateUserInfo(currentUser);
        // Flags the main report for a refresh so that the new record appears there.
        PutPreferencesValue.setMainReportIsNeedRefresh(true);
        GoodToast.show(R.string.add_user_success);
        // popBackStack runs directly only in the foreground; otherwise the flag defers it to
        // onResume.
        if (isForeground())
            popBackStack();
        else addWeightSuccess = true;
    }

    @Override
    public void getSettingSuccess(String setJson) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null checks cover the case where initSomething never created the presenters.
        if (addWeightPresenter != null)
            addWeightPresenter.detachView();
        if (getSettingPresenter != null)
            getSettingPresenter.detachView();
    }

    @Override
    public void modifySuccess(User user) {

    }
}
