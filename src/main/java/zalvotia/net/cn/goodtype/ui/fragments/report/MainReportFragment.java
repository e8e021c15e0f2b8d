/*
 * Runs the main report screen. It loads the users and the current user's weight records, shows
 * them as a list of report cards, pages through the records pageCount at a time, and opens detail
 * screens from the cards and the menu. Records load in onCreate and again after a user switch,
 * through a chain of presenter callbacks: the user fill starts a weight sync, then a girth sync
 * whether or not the weight sync worked, then a database read whose result getWeightSuccess
 * appends to weightList. The users list, with the user being reported on at index 0, and
 * weightList are shared by the adapter delegates and every click handler. Callbacks can arrive
 * before the view is bound, so the helpers that touch views return early while their views are
 * null.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.ui.type.ViewType;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.BustDao;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.Balance;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.FullUserPresenter;
import zalvotia.net.cn.goodtype.presenter.GetSettingPresenter;
import zalvotia.net.cn.goodtype.presenter.GetWeightForDbPresenter;
import zalvotia.net.cn.goodtype.presenter.SyncGirthPresenter;
import zalvotia.net.cn.goodtype.presenter.SyncWeightPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.FullUserContract;
import zalvotia.net.cn.goodtype.presenter.contract.GetSettingContract;
import zalvotia.net.cn.goodtype.presenter.contract.GetWeightForDbContract;
import zalvotia.net.cn.goodtype.presenter.contract.SyncGirthContract;
import zalvotia.net.cn.goodtype.presenter.contract.SyncWeightContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.adapter.delegate.BalanceDelegate;
import zalvotia.net.cn.goodtype.ui.adapter.delegate.DrinkingDelegate;
import zalvotia.net.cn.goodtype.ui.adapter.delegate.FatGradeDelegate;
import zalvotia.net.cn.goodtype.ui.adapter.delegate.GirthDelegate;
import zalvotia.net.cn.goodtype.ui.adapter.delegate.HeadDelegate;
import zalvotia.net.cn.goodtype.ui.adapter.delegate.SportDietDelegate;
import zalvotia.net.cn.goodtype.ui.adapter.delegate.WeightBfrBMiDelegate;
import zalvotia.net.cn.goodtype.ui.callback.ActPostResumeCallBack;
import zalvotia.net.cn.goodtype.ui.callback.ISwitchUserListener;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseFragment;
import zalvotia.net.cn.goodtype.ui.fragments.girth.MyGirthFragment;
import zalvotia.net.cn.goodtype.ui.fragments.girth.RulerMeasureFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.AddUserFragment;
import zalvotia.net.cn.goodtype.utils.GetDateUtil;
import zalvotia.net.cn.goodtype.utils.GsonUtil;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.utils.UserHelper;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.adapter.MultipleItemRvAdapter;
import zalvotia.net.cn.goodtype.widget.decoration.VerOrHorItemDecoration;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;
import zalvotia.net.cn.goodtype.widget.popwindow.ReportMenuWindow;
import zalvotia.net.cn.goodtype.widget.popwindow.ReportSwitchUserWindow;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The fragment is the view side of five presenter contracts. Each presenter created in onCreate
 * calls back into the matching success or failure method here, and onDestroy detaches all that
 * exist.
 */
public class MainReportFragment extends BaseFragment implements
        FullUserContract.View, SyncWeightContract.View,
        SyncGirthContract.View,
        GetWeightForDbContract.View,
        ActPostResumeCallBack,GetSettingContract.View {

    View mEmptyView;
    View mReportView;
    TextView mTitle, mDate;

    ImageView mIconView;
    RecyclerView mRecyclerView;

    /**
     * Only created when onCreate finds no users and has no saved state, so it can stay null;
     * onDestroy checks for that.
     */
    private FullUserContract.Presenter fullUserPresenter;//获取用户列表
    private LoadDialog loadDialog;
    /**
     * Index 0 is treated as the current user by the icon, the crash-report data, the balance
     * lookup and the card clicks. onSwitchUser keeps this true by moving the chosen user to the
     * front.
     */
    private LinkedList<User> users;
    private List<Runnable> taskList;
    private ReportSwitchUserWindow mSwitchUserWindow;
    private Unbinder mUnbinder;

    private SyncWeightContract.Presenter syncWeightPresenter;
    private SyncGirthContract.Presenter syncGirthPresenter;//同步数据
    private GetWeightForDbContract.Presenter getWeightPresenter;

    /**
     * Records loaded so far, grown in batches of pageCount by getWeightSuccess. When there are no
     * weights but girth data exists, it may hold one placeholder record that refreshView adds.
     */
    private ArrayList<Bfr> weightList;
    private BalanceDelegate balanceDelegate;
    /**
     * Balance read from preferences for the current user. It is only shown when its create time
     * matches the record at the current page position; see setBalanceData.
     */
    private Balance balance;
    //当前页数
    private int page;
    //数据适配器
    private MultipleItemRvAdapter<Integer> mAdapter;

    /**
     * Set true on attach, start, resume and view creation, and false on stop, detach and view or
     * fragment destruction.
     */
    private boolean isShow;
    private GetSettingContract.Presenter getSettingPresenter;

    /**
     * Page size for both database reads and paging. page counts pages from the first record, and
     * position caches page * pageCount. For example, page 2 gives position 14, the record whose
     * date the header shows.
     */
    private final int pageCount = 7;
    private int position;

    /**
     * Starts the data loads before any view exists. It resets the stored page to 0 and takes the
     * user list from MainActivity. On a fresh start with no users it asks for the user list, and
     * it asks for settings when no target status is stored. It then requests the first pageCount
     * records at offset 0. The needs-refresh flag is cleared before each request, so onCreateView
     * does not clear and request the same data a second time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShow = true;
        Log.i("MainReportFragment","onCreate");
        android.util.Log.e("MainReportFragment","onCreate");
        taskList = new ArrayList<>();
        // Registers this fragment for resume callbacks from the device manager; onDestroy removes
        // it.
        WLDeviceMgr.shared().setResumeCallBack(this);
        //设置分页页数从首页开始
        page = 0;
        PutPreferencesValue.putPage(page);
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            users = mainActivity.getUserList();
            android.util.Log.e("MainReportFragment","数量 "+users.size());
        }

        // A restored instance does not fetch the user list again here; onCreateView falls back to
        // the local database when the list is still empty.
        if (savedInstanceState == null){
            if (users.isEmpty()) {
                Log.i("MainReportFragment","savedInstanceState--users.isEmpty()");
                PutPreferencesValue.setMainReportIsNeedRefresh(false);
                fullUserPresenter = new FullUserPresenter(this);
                fullUserPresenter.fullAllUser();
            }
        }

        syncWeightPresenter = new SyncWeightPresenter(this);
        syncGirthPresenter = new SyncGirthPresenter(this);
        getWeightPresenter = new GetWeightForDbPresenter(this);
        getSettingPresenter = new GetSettingPresenter(this);
        // Settings are fetched only when no target status JSON is stored; getSettingSuccess then
        // decides whether to build and upload one.
        if (GetPreferencesValue.getTargetStatusJson().isEmpty()) {
            Log.i("MainReportFragment","getSetting()");
            getSettingPresenter.getSetting();
        }

        if (savedInstanceState != null){
            Log.i("MainReportFragment","savedInstanceState != null");
            // A restored instance may still hold its list, and then nothing is reloaded; only a
            // missing list triggers a fresh first-page read.
            if (weightList==null){
                weightList = new ArrayList<>();
                //从第一条记录的位置开始计算偏移量从第一条记录位置向后去7条
                PutPreferencesValue.setMainReportIsNeedRefresh(false);
                getWeightPresenter.getWeightForDb(pageCount, 0);
                Log.i("TAG", "MainReportFragment: weightList is null 重新请求数据 ");
            }
            Log.i("TAG", "MainReportFragment onCreate: savedInstanceState is not null");
        }else{
            weightList = new ArrayList<>();
            PutPreferencesValue.setMainReportIsNeedRefresh(false);
            getWeightPresenter.getWeightForDb(pageCount, 0);
        }
    }

    /**
     * Builds the view each time, reusing the adapter from earlier views, then takes one of three
     * paths. It reloads everything when the refresh flag is set. It shows the empty or girth-only
     * state when no records are held. Otherwise, on a fresh start with records already loaded, it
     * redraws the header date.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("MainReportFragment","onCreateView");
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_main_report, container, false);
        WLDeviceMgr.shared().stopScan();
        isShow = true;
        mUnbinder = ButterKnife.bind(this, rootView);
        // The bound views are only usable from here on, and the helpers called next check for
        // them.
        mTitle.setText(getString(R.string.main_report));
        initRecyclerView();
        setIcon();
        intiBuglyUserData();

        //只显示第一位用户的
        if (users.isEmpty()) {
            // Fallback when neither the activity nor a fetch supplied users: they are read from
            // the local database, and with two or more UserHelper.put1st reorders them before
            // index 0 is used.
            LinkedList<User> dbUsers =  UserDao.queryAll();
            if (dbUsers != null) {
                Log.e("UserDao.queryAll();","+  "+dbUsers.size());
                android.util.Log.e("UserDao.queryAll();","+  "+dbUsers.size());
                users.addAll(dbUsers);
                if (users.size() > 1) {
                    UserHelper.put1st(users);
                }
                android.util.Log.e("UserDao.queryAll();","+  "+users.size());
            }
        }

        // Another screen can request a full reload. The page goes back to 0, weightList is emptied
        // in place, and the first pageCount records are read again at offset 0.
        if (GetPreferencesValue.mainReportIsNeedRefresh()){
            PutPreferencesValue.setMainReportIsNeedRefresh(false);
            Log.i("TAG", "mainReportFragment onResume: 更新数据,把所有数据清空重新取 ");
            //设置分页页数从首页开始
            page = 0;
            PutPreferencesValue.putPage(page);
            weightList.clear();
            getWeightPresenter.getWeightForDb(pageCount, 0);
        }else{
            if (users !=null && users.size()>0){
                int parentId = users.get(0).getParentId();
                int subUserId = users.get(0).getSubUserId();
                // Balance JSON is stored per user under the parent id and sub-user id joined as
                // text. For example, parent 12 and sub-user 3 give the key "123".
                String str = GetPreferencesValue.getBalanceInfo(String.valueOf(parentId).concat(String.valueOf(subUserId)));
                balance = GsonUtil.jsonToBean(str);
            }


            // With no records, refreshView(false) shows either the empty view or a girth-only
            // report. With records and no saved state, the header date is recalculated for the
            // current page.
            if (weightList.isEmpty()){
                refreshView(false);
            }else{
                if (savedInstanceState == null){
                    calcPageIndex();
                }
            }
        }


        Log.i("TAG", "MainReportFragment onCreateView: ");
        return rootView;
    }

    /**
     * The adapter, its click listener and its delegates are built once per fragment instance and
     * reused by later views. Only the RecyclerView setup below runs for each new view.
     */
    private void initRecyclerView() {
        if (mAdapter == null) {
            //条目类型
            final ArrayList<Integer> viewType = new ArrayList<>();
            // This order fixes the card order and the click mapping, because the listener looks up
            // the clicked type by position in this same list.
            viewType.add(ViewType.HEAD);
            viewType.add(ViewType.WEIGHT);
            viewType.add(ViewType.BFR);
            viewType.add(ViewType.BMI);
            viewType.add(ViewType.BALANCE);
            viewType.add(ViewType.FAT);
            viewType.add(ViewType.GIRTH);
            viewType.add(ViewType.DRINKING);
            viewType.add(ViewType.SPORT);
            viewType.add(ViewType.DIET);
            mAdapter = new MultipleItemRvAdapter<Integer>(viewType);
            mAdapter.setItemOnClickListener(position -> {
                int type = viewType.get(position);
                // Index of the first record on the current page, passed to detail screens as their
                // start position; for example, page 1 gives 7.
                int p =  page*pageCount;
                switch (type) {
                    case ViewType.GIRTH:
                        // The girth screen opens only when the current user has girth data;
                        // otherwise a toast is shown.
                        if (BustDao.hasData(users.get(0).getSubUserId())) {
                            MyGirthFragment fragment = new MyGirthFragment();
                            replaceFragment(fragment, true);
                        }else {
                            GoodToast.show(R.string.not_girth);
                        }
                        break;
                    case ViewType.DRINKING:
                        replaceFragment(DrinkingFragment.newInstance(weightList.get(0).getWeight()), true);
                        break;
                    case ViewType.HEAD:
                        if (weightList.size() <= 0) {
                            return;
                        }

                        // Rejects a list holding a single record whose weight is not positive. Two
                        // or more records, or one record with a real weight, pass. The weight,
                        // body-fat, fat-grade and BMI cards repeat this guard.
                        if (!(weightList.size() > 1 ||(weightList.size() <= 1 && weightList.get(0).getWeight() > 0))) {
                            return;
                        }

                        replaceFragment(ReportDetailFragment.newInstance(p), true);
                        break;

                    case ViewType.WEIGHT:
                        if (weightList.size() <= 0) {
                            return;
                        }
                        if (weightList.size() > 1 ||(weightList.size() <= 1 && weightList.get(0).getWeight() > 0)) {
                            replaceFragment(WeightReportFragment.newInstance(p), true);
                            return;
                        }

                        break;
                    case ViewType.BFR:

                        // l is the last index. When the last record has a zero body-fat value and
                        // queryNotBfrCount for its create time equals l, a toast is shown instead
                        // of opening the body-fat report.
                        int l = weightList.size() - 1;
                        Log.i("TAG", "MainReportFragment---> l : "+l);
                        if (weightList.size() <= 0) {
                            return;
                        }
                        if (!(weightList.size() > 1 ||(weightList.size() <= 1 && weightList.get(0).getWeight() > 0))) {
                            return;
                        }
                        Bfr bfr = weightList.get(weightList.size() - 1);
                        int NotBfrCount = BfrDao.queryNotBfrCount(users.get(0).getSubUserId(),bfr.getCreateTime());

                        if (bfr.getBfr() == 0 && l - NotBfrCount == 0){
                            GoodToast.show(R.string.not_bfr);
                        }else{

                            // For pages after the first, the start index is turned into an index
                            // among records that have a body-fat value. p is clamped to the last
                            // record, and the count queryNotBfrCount returns for that record's
                            // create time is subtracted. One more is subtracted when the result is
                            // positive and that record itself has a zero value. For example, p 7,
                            // a count of 2 and a zero value at index 7 give 7 - 2 - 1 = 4.
                            if (p != 0){
                                if (p>=weightList.size()){
                                    p = weightList.size()-1;
                                }
                                //计算当前主页面的position
                                Bfr bfr1 =  weightList.get(p);
                                Log.i("TAG", "MainReportFragment 主页面的position : "+p);
                                //使用主页面的position查询前面有多少条无体脂率的记录
                                int count = BfrDao.queryNotBfrCount(users.get(0).getSubUserId(),bfr1.getCreateTime());
                                Log.i("TAG", "MainReportFragment 前面有多少条没有体脂率的记录 : "+count);
                                //使用主页面-index得出现在应该显示的记录中的index
                                int newIndex = p - count;

                                if (newIndex > 0){
                                    if (bfr1.getBfr() == 0){
                                        newIndex -= 1;
                                    }
                                }

                                p = newIndex;

                            }

                            replaceFragment(BfrReportFragment.newInstance(p), true);
                        }
                        break;

                    case ViewType.FAT:
                        if (weightList.size() <= 0) {
                            return;
                        }
                        if (!(weightList.size() > 1 ||(weightList.size() <= 1 && weightList.get(0).getWeight() > 0))) {
                            return;
                        }

                        replaceFragment(FatGradeReportFragment.newInstance(p), true);
                        break;

                    case ViewType.BMI:
                        if (weightList.size() <= 0) {
                            return;
                        }

                        if (!(weightList.size() > 1 ||(weightList.size() <= 1 && weightList.get(0).getWeight() > 0))) {
                            return;
                        }

                        // BMI details are blocked for users younger than 2, as CalcAge computes
                        // from the birthday; the menu uses the same age limit.
                        if (users.size() > 0 ){
                            int age = CalcAge.getAge(users.get(0).getBirthday());
                            if (age< 2){
                                return;
                            }
                        }

                        replaceFragment(BmiReportFragment.newInstance(p), true);
                        break;
                    case ViewType.SPORT:
                        replaceFragment(new SportFragment(), true);
                        break;
                    case ViewType.DIET:
                        replaceFragment(DietFragment.newInstance(weightList.get(0).getWeight()), true);
                        break;
                    default:
                        break;

                }
            });
            // weightList and users are passed to the delegates as they are. This class later
            // changes those lists only in place, followed by notifyDataSetChanged. The balance
            // delegate starts with whatever balance is loaded now, possibly null, and
            // setBalanceData updates it.
            mAdapter.addItemViewDelegate(new HeadDelegate(weightList, pageCount));
            mAdapter.addItemViewDelegate(new WeightBfrBMiDelegate(weightList, pageCount));
            balanceDelegate = new BalanceDelegate(balance);
            mAdapter.addItemViewDelegate(balanceDelegate);
            mAdapter.addItemViewDelegate(new FatGradeDelegate(weightList, pageCount));
            mAdapter.addItemViewDelegate(new GirthDelegate());
            mAdapter.addItemViewDelegate(new DrinkingDelegate(weightList));
            mAdapter.addItemViewDelegate(new SportDietDelegate(users, weightList));

        }

        // A new RecyclerView needs its layout manager, divider and the reused adapter each time
        // the view is rebuilt.
        if (mRecyclerView == null){
            return;
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new VerOrHorItemDecoration(LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.ll_dash_divider)));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Handles the header buttons: the menu, paging through weightList one pageCount step at a
     * time, and the user switcher.
     */
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                // With a first user younger than 2 the menu gets hasYearData false; with no users
                // it stays true.
                boolean hasYearData = true;
                if (users.size() >0){
                    int age = CalcAge.getAge(users.get(0).getBirthday());
                    if (age<2){
                        hasYearData = false;
                    }
                }

                ReportMenuWindow menuWindow = new ReportMenuWindow(getContext(),hasYearData);
                menuWindow.setItemSelectedListener(view -> {
                    User user;
                    switch (view.getId()) {
                        case R.id.input_weight:
                            replaceFragment(new WriteWeightFragment(), true);
                            break;
                        case R.id.input_girth:
                            replaceFragment(RulerMeasureFragment.newInstance(false,"783"), true);
                            break;
                        case R.id.share:
                            // Sharing needs at least one real record; a single record with a
                            // non-positive weight counts as no data. The shared record is the
                            // first of the current page, clamped to the last one loaded. For
                            // example, page 2 with 10 records shares index 9.
                            boolean isZeroData = weightList.size() == 1 && weightList.get(0).getWeight() <=0;

                            if (weightList.isEmpty() || isZeroData) {
                                GoodToast.show(R.string.not_data_share);
                            }else{
                                user = users.get(0);
                                ShareFragment fragment = new ShareFragment();
                                int p =  page*pageCount;
                                if (p >= weightList.size()) {
                                    p = weightList.size() - 1;
                                }
                                fragment.setData(user, weightList.get(p), true);
                                replaceFragment(fragment, true);
                            }

                            break;
                        default:
                            break;
                    }
                });
                menuWindow.show(v);
                break;
            case R.id.previous_btn:
                Log.i("MainReportFragment", "previous_btn ");
                // If the next page would start at or past the loaded records, more records are
                // read at offset weightList.size(). For example, page 0 with 7 records triggers a
                // read, and getWeightSuccess raises page once the records arrive. Otherwise the
                // page is already loaded, and only the header, the balance card and the list are
                // refreshed.
                if ((page+1)*pageCount >= weightList.size()) {
                    getWeightPresenter.getWeightForDb(pageCount, weightList.size());
                } else {
                    page++;//页码加一
                    PutPreferencesValue.putPage(page);
                    calcPageIndex();
                    setBalanceData(weightList, position);
                    mAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.next_btn:
                Log.i("MainReportFragment", "next_btn ");
                // Page 0 is the lower limit, so stepping back from it only shows a toast.
                if (page == 0) {
                    GoodToast.show(R.string.not_more);
                } else {
                    page--;//页码减一
                    PutPreferencesValue.putPage(page);
                    calcPageIndex();
                    setBalanceData(weightList, position);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.user_icon:
                Log.i("MainReportFragment", "user_icon");
                if (mSwitchUserWindow == null) {
                    android.util.Log.e("ReportSwitchUserWindow",users.size()+" ");
                    mSwitchUserWindow = new ReportSwitchUserWindow(getContext(), users);
                    mSwitchUserWindow.setSwitchUserListener(new ISwitchUserListener() {

                        @Override
                        public void onSwitchUser(int position) {
                            Log.i("MainReportFragment", "onSwitchUser "+position);
                            // Position 0 is already the current user, so selecting it does
                            // nothing. Otherwise the chosen user moves to the front and its id is
                            // stored as current. The crash-report flag is reset, and the records
                            // and page are cleared. syncWeight then starts the chain that ends in
                            // a first-page read.
                            if (position == 0) {
                                return;
                            }
                            //切换用户时置位为false
                            PutPreferencesValue.putBuglyInfo(false);
                            int currentSubUserId = users.get(position).getSubUserId();
                            User user = users.remove(position);
                            users.addFirst(user);
                            PutPreferencesValue.putCurrentUserId(currentSubUserId);
                            //数据清空,刷新界面
                            weightList.clear();
                            setIcon();
                            page = 0;
                            PutPreferencesValue.putPage(page);
                            syncWeightPresenter.syncWeight(false);
                        }
                        @Override
                        public void onAddUser() {
                            Log.i("MainReportFragment", "onAddUser ");
                            replaceFragment(new AddUserFragment(), true);
                        }
                    });
                }
                mSwitchUserWindow.show(v);
                mSwitchUserWindow.notifyUserListChange();
                break;

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("MainReportFragment","onStop ");
        isShow = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("MainReportFragment","onResume ");
        isShow = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("MainReportFragment","onStart ");
        isShow = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("MainReportFragment","onAttach ");
        isShow = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("MainReportFragment","onDetach ");
        isShow = false;
    }

    /**
     * Start-of-request hook shared by the presenters. The loading dialog is created on first use
     * and reused, and the result callbacks dismiss it.
     */
    @Override
    public void requestBefore() {
        if (loadDialog == null) {
            loadDialog = new LoadDialog(getContext());
        }
        loadDialog.show();
    }

    /**
     * Replaces the users list's contents in place with the fetched users, updates the icon and
     * starts the weight sync, the first step of the reload chain.
     */
    @Override
    public void fullSuccess(LinkedList<User> users) {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        Log.i("MainReportFragment", "fullSuccess  "+users.size());
        android.util.Log.e("MainReportFragment", "fullSuccess  "+users.size());
        if (!this.users.isEmpty()) {
            this.users.clear();
        }
        this.users.addAll(users);
        android.util.Log.e("fullSuccess", "users数量  "+this.users.size());
        setIcon();
        syncWeightPresenter.syncWeight(false);
    }

    /**
     * Shows the current user's photo when one is set; otherwise 1 for sex selects the man avatar
     * and any other value the woman avatar. Does nothing before users are loaded or the icon view
     * is bound.
     */
    private void setIcon() {
        if (users.isEmpty()) {
            return;
        }

        if (mIconView == null) {
            return;
        }

        User user = users.get(0);
        String icon = user.getPhoto();
        if (icon != null && !icon.isEmpty()) {
            ImageLoaderUtil.loadUserIcon(getContext(), icon, mIconView);
        } else {
            if (user.getSex() == 1) {
                mIconView.setImageResource(R.drawable.man_avatar);
            } else {
                mIconView.setImageResource(R.drawable.women_avatar);
            }
        }
    }

    /**
     * With no users at all, the report is replaced by the add-user screen.
     */
    @Override
    public void notUser() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        android.util.Log.e("MainReportFragment","notUser ");
        replaceFragment(AddUserFragment.newInstance(1),false);
    }

    @Override
    public void fullFailure() {
        Log.i("MainReportFragment", "fullFailure ");
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        GoodToast.show(R.string.full_user_failure);
    }

    /**
     * Passes the modified user on to the device manager.
     */
    @Override
    public void modifySuccess(User user) {
        WLDeviceMgr.shared().updateUserInfo(user);
    }

    /**
     * Both outcomes of the weight sync go on to the girth sync, so a failed weight sync still
     * leads to a reload of the records.
     */
    @Override
    public void syncWeightSuccess() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        //同步成功后同步围度数据
        Log.i("MainReportFragment", "syncWeightSuccess: 同步体重成功,开始同步围度数据");
        syncGirthPresenter.syncGirth();
    }

    @Override
    public void syncWeightFailure() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        Log.i("MainReportFragment", "syncWeightSuccess: 同步体重失败,开始同步围度数据");
        syncGirthPresenter.syncGirth();
    }

    @Override
    public void tokenIllegal() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * Both outcomes of the girth sync read the first pageCount records at offset 0 and hand them
     * to getWeightSuccess.
     */
    @Override
    public void syncGirthSuccess() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        Log.i("MainReportFragment", "syncGirthSuccess: 同步围度成功");

        getWeightPresenter.getWeightForDb(pageCount, 0);
    }

    @Override
    public void syncGirthFailure() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        Log.i("MainReportFragment", "syncGirthFailure: 同步围度失败");
        getWeightPresenter.getWeightForDb(pageCount, 0);
    }

    /**
     * Chooses the balance card for the record at position. When the stored balance's create time
     * equals that record's, the delegate gets the balance, 6 is removed and 12 is added with
     * addData(3, 12). In every other case, including no balance or an empty list, 12 is removed
     * and 6 is added with addData(3, 6). The isContainItem checks stop either value from being
     * added twice. Returns early until the adapter and the RecyclerView exist.
     */
    private void setBalanceData(ArrayList<Bfr> bfr, int position) {

        if (mAdapter == null || mRecyclerView == null) {
            return;
        }

        if (balance != null && bfr.size() > 0 && balance.getCreateTime() == bfr.get(position).getCreateTime()) {
            balanceDelegate.setBalance(balance);
            if (mAdapter.isContainItem(6)) {
                mAdapter.removeData(6);
            }

            if (!mAdapter.isContainItem(12)) {
                mAdapter.addData(3, 12);
            }
        } else {
            if (mAdapter.isContainItem(12)) {
                mAdapter.removeData(12);
            }

            if (!mAdapter.isContainItem(6)) {
                mAdapter.addData(3, 6);
            }
        }
    }

    /**
     * Appends a batch read from the database. Balance is reloaded and matched against the batch's
     * first record. Records with a non-positive weight are removed, and page rises if records
     * remain. The batch is then appended, the list redrawn, the date recalculated and the report
     * shown. For example, 7 held records plus a batch of 7 move page from 0 to 1, so position
     * becomes 7, the first new record.
     */
    @Override
    public void getWeightSuccess(ArrayList<Bfr> weights) {

        if (loadDialog != null) {
            loadDialog.dismiss();
        }

        Log.i("MainReportFragment", "getWeightSuccess: list size "+weights.size());

        // Without users there is no balance key to read, and the batch is not appended.
        if (users.size() <= 0) {
            return;
        }

        int parentId = users.get(0).getParentId();
        int subUserId = users.get(0).getSubUserId();
        String str = GetPreferencesValue.getBalanceInfo(String.valueOf(parentId).concat(String.valueOf(subUserId)));
        balance = GsonUtil.jsonToBean(str);
        //刷新时判断第一条数据平衡条件来设置界面
        setBalanceData(weights, 0);

        // Runs before the non-empty check, so a list holding only non-positive-weight records
        // counts as empty and the page does not advance.
        Iterator<Bfr> iterator = weightList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getWeight() <= 0) {
                iterator.remove();
            }
        }



        if (!weightList.isEmpty()){ //不是初次请求数据则 记录偏移页数 (用来计算偏移量)
            page++;
            PutPreferencesValue.putPage(page);
        }
        weightList.addAll(weights);
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
        calcPageIndex();
        refreshView(true);

    }

    /**
     * An empty read either leaves nothing to show, handled by refreshView(false), or means there
     * is no further page after a paging request, shown as a toast.
     */
    @Override
    public void notWeight() {
        Log.i("MainReportFragment","notWeight");
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        if (weightList.isEmpty()) {
            refreshView(false);
        } else {
            GoodToast.show(R.string.not_more);
        }
    }

    @Override
    public void requestFailure() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * Recomputes position from page and shows that record's date in the header. When the page
     * starts past the loaded records, the last record's date is used; for example, page 2 with 10
     * records shows index 9. Returns early until the date view is bound.
     */
    private void calcPageIndex() {
        if (mDate == null){
            return;
        }
        position = page * pageCount;
        Log.e("position" , position+"");
        if (position < weightList.size()) {
            mDate.setText(GetDateUtil.getDate(weightList.get(position).getCreateTime()));
        } else {
            mDate.setText(GetDateUtil.getDate(weightList.get(weightList.size() - 1).getCreateTime()));
        }
    }

    /**
     * 界面刷新
     *
     * @param hasWeightData boolean
     */
    private void refreshView(boolean hasWeightData) {
        // With weights, the report is shown. Without them, if the current user has girth data and
        // the adapter exists, a Bfr whose only set field is a create time of now is appended and
        // the report is shown. Otherwise the empty view is shown.
        Log.i("MainReportFragment","refreshView");
        if (mEmptyView == null){
            return;
        }
        if (hasWeightData) {
            mEmptyView.setVisibility(View.GONE);
            mReportView.setVisibility(View.VISIBLE);
        } else {
            if (!users.isEmpty()
                    && BustDao.hasData(users.get(0).getSubUserId())) {
                if (mAdapter != null) {
                    Bfr weight = new Bfr();
                    weight.setCreateTime(System.currentTimeMillis());
                    weightList.add(weight);
                    mAdapter.notifyDataSetChanged();
                    mEmptyView.setVisibility(View.GONE);
                    mReportView.setVisibility(View.VISIBLE);
                }
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
                mReportView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Balance is dropped so the next onCreateView reads it again from preferences. Any open
     * switch-user window and the loading dialog are closed before the views are unbound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("MainReportFragment","onDestroyView");
        isShow = false;
        balance = null;

        if (mSwitchUserWindow!=null){
            if (mSwitchUserWindow.isShowing()){
                mSwitchUserWindow.dismiss();
            }
        }
        if (loadDialog!=null){
            loadDialog.dismiss();
        }
        mUnbinder.unbind();

    }

    /**
     * Undoes what onCreate set up: it removes the resume callback, empties the users list and
     * detaches each presenter that was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("MainReportFragment","onDestroy");
        WLDeviceMgr.shared().removeResumeCallBack();
        isShow = false;
        if (users != null) {
            this.users.clear();
        }
        if (fullUserPresenter != null) {
            fullUserPresenter.detachView();
        }
        if (syncWeightPresenter != null) {
            syncWeightPresenter.detachView();
        }

        if (syncGirthPresenter != null) {
            syncGirthPresenter.detachView();
        }

        if (getWeightPresenter != null) {
            getWeightPresenter.detachView();
        }

        if (getSettingPresenter != null) {
            getSettingPresenter.detachView();
        }
    }

    /**
     * Tags crash reports with the current user. The user id is the parent id and sub-user id
     * joined by a slash, for example "5/12", with the nickname and both ids added as extra data.
     * onSwitchUser resets the stored flag set here to false.
     */
    private void intiBuglyUserData() {
        if (!users.isEmpty()) {
            String userId = String.valueOf(users.get(0).getParentId()).concat("/").concat(String.valueOf(users.get(0).getSubUserId()));
            CrashReport.setUserId(userId);
            CrashReport.putUserData(getContext(),"nick",users.get(0).getNickname());
            CrashReport.putUserData(getContext(),"Pid",String.valueOf(users.get(0).getParentId()));
            CrashReport.putUserData(getContext(),"uid",String.valueOf(users.get(0).getSubUserId()));
            PutPreferencesValue.putBuglyInfo(true);

        }
    }

    /**
     * Uploads a newly built target status when the local copy is blank, or when the server setting
     * is null, empty or parses to an empty map. A non-blank local copy with a non-empty server map
     * is left as it is.
     */
    @Override
    public void getSettingSuccess(String setting) {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }

        String localSetting = GetPreferencesValue.getTargetStatusJson();
        if (localSetting != null && localSetting.trim().length() >0){//本地减重标识 != null ||空
            if (setting != null && setting.length() >0) {//服务器减重标识 != null ||空
                if (GsonUtil.jsonToStrMap(setting).size()<=0) {//服务器减重标识空判断
                    Log.i("MainReportFragment","服务器 getTargetStatusJson==空");
                    uploadTargetStatus();
                }
            }else {
                uploadTargetStatus();
            }
        }else {
            Log.i("MainReportFragment","本地getTargetStatusJson==空");
            uploadTargetStatus();
        }

    }
    /**
     * Maps each user's sub-user id to "1" when the target weight is above the last recorded
     * weight, and to "0" otherwise, including users with no positive last weight. For example, a
     * last weight of 65 with target 70 gives "1", and with target 60 gives "0".
     */
    private void uploadTargetStatus() {
        Map<String, String> map = new HashMap<>();
        if (users == null) {
            Log.e("uploadTargetStatus", "users == null" );
        }else {
            for (User user : users) {
                int subUserId = user.getSubUserId();
                float weight =  BfrDao.queryLastWeight(subUserId);
                if (weight > 0) {
                    float targty = user.getTargetWeight();
                    if (targty > weight) {
                        map.put(String.valueOf(subUserId), "1");
                    } else {
                        map.put(String.valueOf(subUserId), "0");
                    }

                }else {
                    map.put(String.valueOf(subUserId), "0");
                }
            }
        }


        // With no users the map is empty, and nothing is stored or uploaded.
        if (map.size() >0) {
            String strJson = GsonUtil.beanToJson(map);
            PutPreferencesValue.putTargetStatusJson(strJson);
            getSettingPresenter.uploadSetting(strJson);
        }
    }

    @Override
    public void onPostResume() {
    }
}
