/*
 * Shows one weight record of the current user at a time: a LinkedView graph of weights, a
 * three-column grid of measurement items and the record's date. Records arrive from
 * GetWeightForDbPresenter in pages. getWeightSuccess appends them to two parallel lists, mBfrList
 * with full records and mNodeData with weights only, so an index in the graph is an index in both.
 * The field position is the selection shared by graph clicks, grid clicks, sharing and deletion.
 * Deletion runs through DelWeightPresenter into delSuccess, which trims both lists and moves the
 * selection.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.DelWeightPresenter;
import zalvotia.net.cn.goodtype.presenter.GetWeightForDbPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.DelWeightContract;
import zalvotia.net.cn.goodtype.presenter.contract.GetWeightForDbContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.adapter.ReportDetailListAdapter;
import zalvotia.net.cn.goodtype.ui.callback.IGoodDialogOnClickListener;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.MeasuringBfrFragment;
import zalvotia.net.cn.goodtype.utils.GetDateUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.decoration.GridItemDecoration;
import zalvotia.net.cn.goodtype.widget.dialog.GoodDialog;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;
import zalvotia.net.cn.goodtype.widget.graph.LinkedView;

import android.support.v4.app.FragmentManager;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 展示一个条目的所有测量数据
 */
public class ReportDetailFragment extends BaseTitleFragment implements
        GetWeightForDbContract.View, DelWeightContract.View {

  LinkedView mLinkedView;

  RecyclerView mDetailView;

  ImageButton mDelete;

  TextView mUserName;

  TextView mDate;

  /**
   * Page size for each load; half of it also sets how far past the selected index the first load
   * reaches.
   */
  private int pageCount = 20;
  /**
   * Set once a load returns fewer than pageCount records, or none at all, after which the graph's
   * next-page requests are ignored.
   */
  private boolean notMore;

  private GetWeightForDbContract.Presenter getWeightPresenter;
  private ArrayList<Bfr> mBfrList;
  /**
   * Weights in the same order as mBfrList, fed to the graph as its nodes.
   */
  private ArrayList<Float> mNodeData;

  private LoadDialog loadDialog;

  private User currentUser;
  /**
   * Selected record index, read from the "i" argument and later changed by graph clicks and
   * deletion; every use indexes mBfrList with it directly.
   */
  private int position;

  /**
   * Zero means not yet queried, so the weight range is fetched once per fragment instance and
   * passed to the graph as its reference values.
   */
  private float maxWeight;
  private float minWeight;

  private ReportDetailListAdapter detailAdapter;

  private DelWeightContract.Presenter delWeightPresenter;

  /**
   * The index is stored under the key "i" and read back in initSomething; a missing bundle falls
   * back to index 0.
   */
  public static ReportDetailFragment newInstance(int i) {
    Bundle args = new Bundle();
    ReportDetailFragment fragment = new ReportDetailFragment();
    args.putInt("i", i);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int setLayout() {
    return R.layout.fragment_report_detail;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadDialog = new LoadDialog(getContext());
    // 初始化控制器
    getWeightPresenter = new GetWeightForDbPresenter(this);
    delWeightPresenter = new DelWeightPresenter(this);
    mBfrList = new ArrayList<>();
    mNodeData = new ArrayList<>();

  }

  @Override
  protected void initSomething() {

    // 获取数据
    if (currentUser == null) {
      // Only the first user of MainActivity's list is used. currentUser also marks that the
      // arguments were already read, so recreating the view keeps a position changed by clicks.
      currentUser = ((MainActivity) getActivity()).getUserList().get(0);

      Bundle arguments = getArguments();

      if (arguments != null) {
        position = arguments.getInt("i");
      } else {
        position = 0;
      }

    }

    Log.i("TAG", "ReportDetailFragment i: " + position);

    // The first load reaches at least half a page past the selected index: position 4 loads 20
    // records from offset 0, position 25 loads 10 + 25 = 35. Data already loaded is kept when the
    // view is recreated.
    if (mNodeData.isEmpty()) {
      // 计算当前点应该加载的数据个数
      if (position <= pageCount / 2) {
        getWeightPresenter.getWeightForDb(pageCount, 0);
        Log.i("TAG", "ReportDetailFragment load count " + pageCount);
      } else {
        getWeightPresenter.getWeightForDb(pageCount / 2 + position, 0);
        Log.i("TAG", "ReportDetailFragment load count " + (pageCount / 2 + position));
      }


    }

    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
    mDetailView.setLayoutManager(layoutManager);

    Drawable drawable = getResources().getDrawable(R.drawable.rv_gird_divider);
    // The decoration's column count matches the grid's three spans.
    mDetailView.addItemDecoration(new GridItemDecoration(drawable, 3));

    if (detailAdapter == null) {
      detailAdapter = new ReportDetailListAdapter(getContext());
      // The lambda reads the fragment's position field at click time, not at creation, so it
      // follows the node last chosen in the graph.
      detailAdapter.setItemOnClickListener((int type) ->
      {
        Bfr bfr = mBfrList.get(position);
        float bodyfat = bfr.getBfr();
        // 无体脂记录只能打开部分报告
        if (bodyfat == 0) {
          // With a zero body-fat value only item types 1, 2 and 5 open a report and any other type
          // does nothing; here type 5 opens the fat grade report, unlike the switch below.
          switch (type) {
            case 1:
              replaceFragment(WeightReportFragment.newInstance(position), true);
              break;
            case 2:
              replaceFragment(BmiReportFragment.newInstance(position), true);
              break;
            case 5:
              replaceFragment(FatGradeReportFragment.newInstance(position), true);
              break;
          }
          return;
        }

        int detailPosition = position;

        // For types other than 1, 2 and 18, the count from queryNotBfrCount for this record's
        // creation time is subtracted from the index: position 6 with a count of 2 becomes index
        // 4. Index 0 is passed unchanged.
        if (type != 1 && type != 2 && type != 18 &&
                detailPosition != 0) {

          bfr = mBfrList.get(detailPosition);

          Log.i("TAG", "ReportDetailFragment 报告页面的position : " + position);

          // 查询之前有多少条无体脂的单子，之后减去
          int count = BfrDao.queryNotBfrCount(currentUser.getSubUserId(), bfr.getCreateTime());

          Log.i("TAG", "ReportDetailFragment 前面有多少条没有体脂率的记录 : " + count);

          detailPosition = position - count;

          Log.i("TAG", "ReportDetailFragment 计算后的detailPosition : " + detailPosition);
        }

        // Types with no case, such as 11, open nothing.
        switch (type) {
          case 1:
            replaceFragment(WeightReportFragment.newInstance(detailPosition), true);
            break;
          case 2:
            replaceFragment(BmiReportFragment.newInstance(detailPosition), true);
            break;
          case 3:
            replaceFragment(BfrReportFragment.newInstance(detailPosition), true);
            break;
          case 7:
            replaceFragment(SfrReportFragment.newInstance(detailPosition), true);
            break;
          case 10:
            replaceFragment(UviReportFragment.newInstance(detailPosition), true);
            break;
          case 9:
            replaceFragment(PpReportFragment.newInstance(detailPosition), true);
            break;
          case 8:
            replaceFragment(BmrReportFragment.newInstance(detailPosition), true);
            break;
          case 0:
            replaceFragment(BodyTypeReportFragment.newInstance(detailPosition), true);
            break;
          case 6:
            replaceFragment(BmReportFragment.newInstance(detailPosition), true);
            break;
          case 5:
            replaceFragment(VwcReportFragment.newInstance(detailPosition), true);
            break;
          case 4:
            replaceFragment(RomReportFragment.newInstance(detailPosition), true);
            break;
          case 18:
            replaceFragment(FatGradeReportFragment.newInstance(detailPosition), true);
            break;
          case 14:
            replaceFragment(FatMassReportFragment.newInstance(detailPosition), true);
            break;

          case 16:
            replaceFragment(RomMassReportFragment.newInstance(detailPosition), true);
            break;
          case 17:
            replaceFragment(PpMassReportFragment.newInstance(detailPosition), true);
            break;
        }
      });

    } else {
      // The adapter survives view recreation, so this path only restores the selected node, the
      // name and the date; with no records loaded it returns before the adapter and the graph
      // listeners below are set.
      mLinkedView.setCheckedNode(position);
      mUserName.setText(currentUser.getNickname());
      if (mBfrList == null || mBfrList.size() <= 0) {
        return;
      }
      // 将默认的日期填充进来
      Bfr bfr = mBfrList.get(position);
      mDate.setText(GetDateUtil.getDate(bfr.getCreateTime()));

    }

    if (maxWeight == 0) {
      maxWeight = BfrDao.queryMaxWeight(currentUser.getSubUserId());
      minWeight = BfrDao.queryMinWeight(currentUser.getSubUserId());

    }

    mDetailView.setAdapter(detailAdapter);
    Log.i("TAG", "ReportDetailFragment initSomething: maxWeight " + maxWeight);
    // Range and weights go to the graph before its listeners; later appends to mNodeData are
    // followed by notifyDataSetChanged rather than another setNodeData call.
    mLinkedView.setReferValue(maxWeight, minWeight);
    mLinkedView.setNodeData(mNodeData);

    // Choosing a node makes it the selection for grid clicks, sharing and deletion, and shows that
    // record in the grid and the date line.
    mLinkedView.setNodeOnClickListener((int position1) ->
    {
      Log.i("TAG", "NodeOnClick position : " + position1);
      position = position1;
      Bfr bfr = mBfrList.get(position1);
      detailAdapter.setBfr(bfr);
      mDate.setText(GetDateUtil.getDate(bfr.getCreateTime()));
    });

    // Each further page starts at the number of weights already held, so offsets 0, 20, 40 follow
    // each other while pages come back full.
    mLinkedView.setLoadNextPageListener(() ->
    {
      if (notMore) {
        return;
      }
      Log.i("TAG", "mLinkedView: 加载下一页 ");
      getWeightPresenter.getWeightForDb(pageCount, mNodeData.size());
    });

  }

  @Override
  protected String setTitleText() {
    return getString(R.string.measure_report);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    String birthday = currentUser.getBirthday();
    int age = CalcAge.getAge(birthday);
    // Users younger than 2 by CalcAge get no share menu.
    if (age < 2) {
      return;
    }
    inflater.inflate(R.menu.toolbar_menu, menu);
    MenuItem menuItem = menu.findItem(R.id.menu);
    if (menuItem != null) {
      menuItem.setIcon(R.drawable.share_report_detail_bt);
    }
  }

  /**
   * Bound to the delete button; the record deleted is the one selected when confirm is pressed,
   * not when the dialog opened.
   */
  void onClick() {
    GoodDialog dialog = new GoodDialog(getContext());
    dialog.setTip(getString(R.string.delete_report_tip)).setOnClickListener(new
                                                                                    IGoodDialogOnClickListener() {
      @Override
      public void onConfirm() {
        Bfr bfr = mBfrList.get(position);
        delWeightPresenter.delWeight(bfr.getWeightId(), bfr.getCreateTime());
      }

      @Override
      public void onCancel() {

      }
    }).show();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == R.id.menu) {
      ShareFragment fragment = new ShareFragment();
      // Shares the selected record; the false flag is passed through to ShareFragment as is.
      fragment.setData(currentUser, mBfrList.get(position), false);
      replaceFragment(fragment, true);
    } else {
      return super.onOptionsItemSelected(item);
    }

    return true;
  }

  @Override
  public void requestBefore() {
    loadDialog.show();
  }

  @Override
  public void requestFailure() {
    if (loadDialog != null) {
      loadDialog.dismiss();
    }
  }

  @Override
  public void notWeight() {
    notMore = true;
    GoodToast.show(R.string.not_more);
    if (loadDialog != null) {
      loadDialog.dismiss();
    }
  }

  @Override
  public void getWeightSuccess(ArrayList<Bfr> weightList) {
    // A result arriving after the view is destroyed is dropped, data included.
    if (mLinkedView == null) {
      return;
    }
    // A short page means the end was reached; weights are appended before the empty check, so the
    // graph refresh runs even for an empty page.
    if (weightList.size() < pageCount) {
      notMore = true;
    }


    for (int i = 0, size = weightList.size(); i < size; i++) {
      mNodeData.add(weightList.get(i).getWeight());
    }

    mLinkedView.notifyDataSetChanged();

    if (weightList.size() <= 0) {
      GoodToast.show("加载数据失败..请重试");
      if (loadDialog != null) {
        loadDialog.dismiss();
      }
      return;
    }

    // Only for the first page: the selection is clamped to the last loaded index, so position 30
    // with 25 records becomes 24, and the grid is filled from that record.
    if (mBfrList.isEmpty()) {
      mLinkedView.setCheckedNode(position);
      mUserName.setText(currentUser.getNickname());
      if (position > weightList.size() - 1) {
        position = weightList.size() - 1;
      }
      Bfr bfr = weightList.get(position);
      mDate.setText(GetDateUtil.getDate(bfr.getCreateTime()));
      detailAdapter.setUser(currentUser);
      detailAdapter.setBfr(bfr);
    }

    // Appended after the first-page block so that block's isEmpty check still sees whether
    // anything was loaded before.
    mBfrList.addAll(weightList);

    if (loadDialog != null) {
      loadDialog.dismiss();
    }

  }

  @Override
  public void delSuccess() {
    // 设置主页需要刷新
    PutPreferencesValue.setMainReportIsNeedRefresh(true);
    if (loadDialog != null) {
      loadDialog.dismiss();
    }

    // Deleting index 0 also clears the balance info stored under the parent id and sub-user id
    // written one after the other, so parent 12 and sub-user 3 give the key "123".
    if (position == 0) {
      int parentId = currentUser.getParentId();
      int subUserId = currentUser.getSubUserId();
      String key = String.valueOf(parentId).concat(String.valueOf(subUserId));
      if (GetPreferencesValue.getBalanceInfo(key).trim().length() > 0) {
        PutPreferencesValue.putBalanceJson(key, "");
      }
    }

    // mNodeData loses the entry first; if it becomes empty the screen closes, back past
    // MeasuringBfrFragment when there is a target fragment, and mBfrList is left as it was.
    mNodeData.remove(position);

    if (mNodeData.isEmpty()) {
      if (getTargetFragment() != null) {
        popBackStack(MeasuringBfrFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
      } else {
        popBackStack();
      }
      return;
    }

    mBfrList.remove(position);
    if (position == 0) {
      if (mLinkedView != null) {
        mLinkedView.setCheckedNode(position);
      }
    } else {
      // The selection moves to the previous index, or stays at 0, so it points inside the
      // shortened list: deleting index 3 of 5 selects index 2.
      position--;
      if (mLinkedView == null) {
        return;
      }
      mLinkedView.setCheckedNode(position);
    }
    Bfr bfr = mBfrList.get(position);
    detailAdapter.setBfr(bfr);
    if (mDate != null) {
      mDate.setText(GetDateUtil.getDate(bfr.getCreateTime()));
    }

    if (mLinkedView != null) {
      mLinkedView.notifyDataSetChanged();
    }

    // The target fragment, if any, receives RESULT_OK under its request code after a deletion that
    // left records.
    if (getTargetFragment() != null) {
      getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
    }

  }

  @Override
  public void delFailure(String errorMsg) {
    GoodToast.show(errorMsg);
    if (loadDialog != null) {
      loadDialog.dismiss();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (loadDialog != null) {
      loadDialog.dismiss();
    }

    if (loadDialog != null) {
      loadDialog.dismiss();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Presenters created in onCreate are detached here, at the matching end of the lifecycle.
    if (getWeightPresenter != null) {
      getWeightPresenter.detachView();
    }

    if (delWeightPresenter != null) {
      delWeightPresenter.detachView();
    }

  }
}
