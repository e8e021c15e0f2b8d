/*
 * Shows a swipeable banner with a row of indicator dots and reveals the login and register buttons
 * only on the last page. onCreate builds one ImageView per drawable in mBannerId. onCreateView
 * binds views, sets up the pager and dots, then checks the app signature. The page-change listener
 * keeps the enabled dot and button visibility in step with the selected page. The signature check
 * runs again before either button navigates; when it fails, a dialog is shown whose buttons both
 * end the process. onDestroy drops the image list, so onCreate rebuilds it next time.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.callback.IGoodDialogOnClickListener;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseFragment;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.utils.SignatureUnit;
import zalvotia.net.cn.goodtype.utils.WindowFlagsUtil;
import zalvotia.net.cn.goodtype.widget.dialog.GoodDialog;

import android.os.Bundle;
import android.os.Process;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import java.util.ArrayList;

public class BannerFragment extends BaseFragment {

  /**
   * Package-private so the generated binding can assign them.
   */
  ViewPager mViewPager;
  LinearLayout mPointGroup;
  Button mLoginBtn;
  Button mRegisterBtn;

  private ArrayList<ImageView> mImageViewList;
  /**
   * The array length sets the page count, the dot count and which index counts as last; adding an
   * id adds a page and a dot.
   */
  private int[] mBannerId = {R.drawable.banner01, R.drawable.banner02, R.drawable.banner03};
  /**
   * The one enabled dot; starts at child 0 and moves in onPageSelected.
   */
  private View mCurrentPoint;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The guard keeps an existing list; after onDestroy nulls it, the ImageViews are built again.
    if (mImageViewList == null) {
      mImageViewList = new ArrayList<>();
      for (int i = 0; i < mBannerId.length; i++) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderUtil.loadImageNoneDiskCache(getContext(), mBannerId[i], imageView);
        mImageViewList.add(imageView);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    WindowFlagsUtil.addFull(getActivity());
    View view = inflater.inflate(R.layout.fragment_banner, container, false);
    ButterKnife.bind(this, view);
    // Both buttons start hidden because only the last page shows them.
    mLoginBtn.setVisibility(View.GONE);
    mRegisterBtn.setVisibility(View.GONE);

    initViewPager();
    initPoint();
    // Runs after the pager and dots are set up, so a failing check shows its dialog over the built
    // banner.
    checkSha1();
    return view;
  }

  private void checkSha1() {
    if (!SignatureUnit.isAppCorrectSignature(requireContext())) {
      // Cancel and confirm both kill the app's own process, so the dialog offers no way to
      // continue.
      new GoodDialog(getContext()).setTip("请从正规渠道下载官方app").setOnClickListener(new IGoodDialogOnClickListener() {
        @Override
        public void onCancel() {
          Process.killProcess(Process.myPid());
        }

        @Override
        public void onConfirm() {
          Process.killProcess(Process.myPid());
        }
      }).show();
    }
  }


  private void initPoint() {
    mPointGroup.removeAllViews();
    // Dot size and gap come from one dimension: if it resolves to 30px, each dot is 15x15 with a
    // 30px right margin; the int cast drops any fraction.
    int margin = (int) getResources().getDimension(R.dimen.middle_text_size);
    // One params object is shared by every dot.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin / 2, margin / 2);
    params.setMargins(0, 0, margin, 0);
    for (int i = 0; i < mBannerId.length; i++) {
      View view = new View(getContext());
      view.setLayoutParams(params);
      view.setBackground(getResources().getDrawable(R.drawable.point_bg));
      // Every dot starts disabled; only the current dot is enabled at any time.
      view.setEnabled(false);
      mPointGroup.addView(view);
    }
    // Needs at least one drawable id; with an empty array getChildAt(0) returns null and the next
    // line throws.
    mCurrentPoint = mPointGroup.getChildAt(0);
    mCurrentPoint.setEnabled(true);
  }

  private void initViewPager() {
    mViewPager.setAdapter(new PagerAdapter() {
      @Override
      public Object instantiateItem(ViewGroup container, int position) {

        try {
          // Each position reuses the ImageView built in onCreate instead of creating a new one.
          ImageView imageView = mImageViewList.get(position);
          if (imageView.getParent() != null) {
            //若已有父布局，先从中移除。
            ((ViewGroup) imageView.getParent()).removeView(imageView);
          }
          container.addView(mImageViewList.get(position));
        } catch (Exception e) {
        }
        // The ImageView itself is returned as the page key, which is why isViewFromObject compares
        // by identity; any exception while adding is ignored and the view is returned anyway.
        return mImageViewList.get(position);
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view from the pager but keeps it in the list for reuse.
        container.removeView((View) object);
      }

      @Override
      public int getCount() {
        return mBannerId.length;
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }
    });

    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // With three banners, position 2 shows the buttons; swiping back to position 1 hides them
        // again.
        if (position == mBannerId.length - 1) {
          mLoginBtn.setVisibility(View.VISIBLE);
          mRegisterBtn.setVisibility(View.VISIBLE);
        } else {
          mLoginBtn.setVisibility(View.GONE);
          mRegisterBtn.setVisibility(View.GONE);
        }
        // The old dot is disabled before switching so exactly one dot stays enabled.
        mCurrentPoint.setEnabled(false);
        mCurrentPoint = mPointGroup.getChildAt(position);
        mCurrentPoint.setEnabled(true);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  /**
   * Called by the binding for both buttons; each branch rechecks the signature before navigating.
   */
  void onClick(View view) {
    switch (view.getId()) {
      case R.id.login_btn:
        if (!SignatureUnit.isAppCorrectSignature(requireContext())) {
          new GoodDialog(getContext()).setTip("请从正规渠道下载官方app").setOnClickListener(new IGoodDialogOnClickListener() {
            @Override
            public void onCancel() {
              Process.killProcess(Process.myPid());
            }

            @Override
            public void onConfirm() {
              Process.killProcess(Process.myPid());
            }
          }).show();
          return;
        }
        // Reached only when the check passes; the return above skips navigation while the dialog
        // is shown.
        replaceFragment(new LoginFragment(), true, null);
        break;
      case R.id.register_btn:
        if (!SignatureUnit.isAppCorrectSignature(requireContext())) {
          new GoodDialog(getContext()).setTip("请从正规渠道下载官方app").setOnClickListener(new IGoodDialogOnClickListener() {
            @Override
            public void onCancel() {
              Process.killProcess(Process.myPid());
            }

            @Override
            public void onConfirm() {
              Process.killProcess(Process.myPid());
            }
          }).show();
          return;
        }
        replaceFragment(new RegSetSexFragment(), true, null);
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Nulling the list makes onCreate's null check rebuild the ImageViews if this fragment is
    // created again.
    mImageViewList.clear();
    mImageViewList = null;
  }

}
