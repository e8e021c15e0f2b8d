/*
 * Hosts the main screen, a ViewPager of three tab fragments (report, discover, mine) driven by a
 * RadioGroup, plus two buttons that open measurement screens on top instead of switching tabs. A
 * MyDevicePresenter, built once per fragment instance, loads the bound-device list. onDestroyView
 * detaches it. onResume and the navigation listener attach this fragment again when the presenter
 * has no view, and reload the list when no bound device is stored. An empty result makes
 * MainActivity start a new scan.
 */
package zalvotia.net.cn.goodtype.ui.fragments;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.DeviceDao;
import zalvotia.net.cn.goodtype.devicemgr.WLDMDevice;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.presenter.MyDevicePresenter;
import zalvotia.net.cn.goodtype.presenter.contract.MyDeviceContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.MeasuringBfrFragment;
import zalvotia.net.cn.goodtype.ui.fragments.discover.DiscoverFragment;
import zalvotia.net.cn.goodtype.ui.fragments.girth.ConnectGirthFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.MineFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.MainReportFragment;
import zalvotia.net.cn.goodtype.ui.pojo.DeviceInfo;
import zalvotia.net.cn.goodtype.utils.WindowFlagsUtil;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

public class MainFragment extends BaseFragment implements MyDeviceContract.View {

  @BindView(R.id.viewPager) ViewPager mViewPager;
  @BindView(R.id.navigation) RadioGroup mNavigation;

  /**
   * Tab fragments in page order; indices 0, 1 and 2 must match the setCurrentItem calls in the
   * listener and the switch in onResume.
   */
  private ArrayList<Fragment> mFragments;

  private MyDevicePresenter myDevicePresenter;
  private MainActivity mainActivity;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.i("MainFragment", "onCreate");
    WindowFlagsUtil.cleaFull(getActivity());
    // Built in onCreate, so the same three instances are reused whenever the view is recreated.
    mFragments = new ArrayList<>(3);
    mFragments.add(new MainReportFragment());
    mFragments.add(new DiscoverFragment());
    mFragments.add(new MineFragment());
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_main, container, false);
    ButterKnife.bind(this, view);
    Log.i("MainFragment", "onCreateView");
    // The presenter outlives view recreation; only the first onCreateView builds it and requests
    // the bind list.
    if (myDevicePresenter == null) {
      myDevicePresenter = new MyDevicePresenter(this);
      myDevicePresenter.getBindList();
    }
    mainActivity = (MainActivity) getActivity();
    // Returns the stored instances rather than new ones, and uses the child fragment manager so
    // the tabs are nested in this fragment.
    mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
      @Override public Fragment getItem(int position) {
        return mFragments.get(position);
      }

      @Override public int getCount() {
        return mFragments.size();
      }
    });

    mNavigation.setOnCheckedChangeListener((radioGroup1, checkedId) -> {
      // Attaches the view again after onDestroyView detached it; with no stored bound device the
      // list is fetched again, which can start a scan via getBindListSuccess.
      if (myDevicePresenter != null && myDevicePresenter.getView() == null) {
        myDevicePresenter.setView(MainFragment.this);
        if (!DeviceDao.hasBindDevice()) {
          myDevicePresenter.getBindList();
        }
      }

      switch (checkedId) {
        case R.id.report_page:
          Log.i("MainFragment", "report_page");
          mViewPager.setCurrentItem(0, false);
          break;
        case R.id.discover_page:
          Log.i("MainFragment", "discover_page");
          mViewPager.setCurrentItem(1, false);
          break;
        case R.id.mine_page:
          Log.i("MainFragment", "mine_page");
          mViewPager.setCurrentItem(2, false);
          break;
        // clearCheck leaves no tab checked so this button acts once; it fires this listener again
        // with -1, which falls to default and does nothing.
        case R.id.test_girth_page:
          Log.i("MainFragment", "test_girth_page");
          mNavigation.clearCheck();
          //进入周维量角器
          ArrayList<DeviceInfo> deviceInfos = DeviceDao.queryAll();
          // Each stored device MAC is wrapped in a WLDMDevice and removed from WLDeviceMgr, only
          // when that manager is initialized, before the girth screen opens.
          ArrayList<WLDMDevice> wldmDevices = new ArrayList<>();
          if (deviceInfos != null) {
            for (DeviceInfo deviceInfo : deviceInfos) {
              WLDMDevice wldmDevice = new WLDMDevice();
              wldmDevice.setMac(deviceInfo.getMacAddress());
              wldmDevices.add(wldmDevice);
            }
          }
          if (mainActivity != null && WLDeviceMgr.shared().isInit()) {
            WLDeviceMgr.shared().removeDevices(wldmDevices);
          }
          // Goes onto the back stack so back returns here; replaceFragment drops the call unless
          // the activity is resumed.
          replaceFragment(new ConnectGirthFragment(), true, null);
          break;
        case R.id.test_bfr_page:
          Log.i("MainFragment", "test_bfr_page");
          mNavigation.clearCheck();
          replaceFragment(new MeasuringBfrFragment(), true, null);
          break;
        default:
      }
    });
    return view;
  }

  @Override public void onResume() {
    super.onResume();
    android.util.Log.e("MainFragment", "onResume");
    if (myDevicePresenter != null && myDevicePresenter.getView() == null) {
      myDevicePresenter.setView(this);
      if (!DeviceDao.hasBindDevice()) {
        myDevicePresenter.getBindList();
      }
    }
    // Brings the radio buttons back in line with the visible page, e.g. page 1 checks
    // discover_page; any index other than 1 or 2 checks the report tab.
    int item = mViewPager.getCurrentItem();
    switch (item) {
      case 0:
      default:
        mNavigation.check(R.id.report_page);
        break;
      case 1:
        mNavigation.check(R.id.discover_page);
        break;
      case 2:
        mNavigation.check(R.id.mine_page);
        break;
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    Log.i("MainFragment", "onDestroyView");
    if (myDevicePresenter != null) {
      // The presenter is kept but detached, so onResume and the navigation listener can attach
      // this fragment again later.
      myDevicePresenter.detachView();
    }
  }

  /**
   * Nothing is shown before a request, and request or unbind failures are ignored on this screen.
   */
  @Override public void requestBefore() {

  }

  @Override public void getBindListSuccess(ArrayList<DeviceInfo> list) {
    // Null and empty lists both mean no bound device; a non-empty list changes nothing here. The
    // scan is skipped if getActivity() returns null.
    if (list == null || list.size() <= 0) {
      //没有绑定设备进行扫描。
      Log.i("mainfragment", "getBindListSuccess empty");
      mainActivity = (MainActivity) getActivity();
      if (mainActivity != null) {
        mainActivity.setScanLister();
        mainActivity.startNewScan();
      }
    }
  }

  @Override public void requestFailure() {

  }

  @Override public void unBindDeviceSuccess() {

  }

  @Override public void unBindDeviceFailure(String error) {

  }
}
