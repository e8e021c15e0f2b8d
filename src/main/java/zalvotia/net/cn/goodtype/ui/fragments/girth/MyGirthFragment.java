/*
 * Shows the current user's profile summary and a paged list of saved girth records, with delete
 * and drill-down actions on each row. initSomething fills the header text views, creates the load
 * dialog, starts the first page request, and wires up the adapter and the load-more listener. The
 * two presenters answer through the contract callbacks below, which hide the dialog and update
 * mListData, the list the adapter renders. notMore, pageCount and mListData together drive paging,
 * and mPosition carries the row chosen for deletion from the confirm dialog to deleteSuccess.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.CalcInch;
import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.DeleteGirthPresenter;
import zalvotia.net.cn.goodtype.presenter.GetGirthForDbPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.DeleteGirthContract;
import zalvotia.net.cn.goodtype.presenter.contract.GetGirthForDbContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.adapter.MyGirthListAdapter;
import zalvotia.net.cn.goodtype.ui.callback.IGoodDialogOnClickListener;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.decoration.VerOrHorItemDecoration;
import zalvotia.net.cn.goodtype.widget.dialog.GoodDialog;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;
import zalvotia.net.cn.goodtype.widget.view.PageRecyclerView;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.ArrayList;

import butterknife.BindView;

public class MyGirthFragment extends BaseTitleFragment implements GetGirthForDbContract.View, DeleteGirthContract
        .View {

  @BindView(R.id.user_name)
  TextView mUserName;
  @BindView(R.id.age)
  TextView mAge;
  @BindView(R.id.height)
  TextView mHeight;
  @BindView(R.id.target_weight)
  TextView mTargetWeight;
  @BindView(R.id.recyclerView)
  PageRecyclerView mRecycleView;

  private LoadDialog loadDialog;//加载dialog
  /**
   * Backing list shared with the adapter; pages are appended to it and rows are removed from it in
   * place, so the adapter must be notified after each change.
   */
  private ArrayList<Bust> mListData;
  /**
   * Set once a page comes back shorter than pageCount or no records exist; after that the
   * load-more listener sends no further requests.
   */
  private boolean notMore;
  private User currentUser;
  /**
   * Page size passed to each request, and also the threshold used to detect the last page.
   */
  private int pageCount = 7;
  /**
   * Stored under "from" by newInstance; onBackPressed compares the argument with MEASURE.
   */
  public static final byte MEASURE = 0X0B;//从测量界面过来的
  public static final byte WRITE = 0X0C;//从手动输入界面过来的
  private MyGirthListAdapter adapter;
  private GetGirthForDbContract.Presenter getGirthForDbPresenter;
  private DeleteGirthContract.Presenter deleteGirthPresenter;
  /**
   * Row picked in the delete dialog, kept until deleteSuccess removes it from the list.
   */
  private int mPosition;

  /**
   * The source byte is kept in the arguments bundle so it is still available when onBackPressed
   * reads it.
   */
  public static MyGirthFragment newInstance(byte from) {
    MyGirthFragment fragment = new MyGirthFragment();
    Bundle bundle = new Bundle();
    bundle.putByte("from", from);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int setLayout() {
    return R.layout.fragment_measuring_report;
  }

  @Override
  protected void initSomething() {
    // Takes the first user from the activity's list, so that list must be non-empty when this
    // runs.
    currentUser = ((MainActivity)getActivity()).getUserList().get(0);
    mUserName.setText(currentUser.getNickname());

    int colorId = Color.parseColor("#99cc00");
    int size = (int)getContext().getResources().getDimension(R.dimen.big_text_size);
    //身高英寸
    StringBuilder stringBuilder;

    if (GetPreferencesValue.getGirthUnit() == 2) {
      stringBuilder = new StringBuilder(this.getString(R.string.measure_report_height_inch));
    } else {
      stringBuilder = new StringBuilder(this.getString(R.string.measure_report_height));
    }
    // Spans cover only the value after the label: for example, a 7-character label followed by
    // "170" gives the range 7 to 10, leaving the label unstyled.
    int startInch = stringBuilder.length();
    int endInch;
    if (GetPreferencesValue.getGirthUnit() == 2) {
      // The first two entries of the returned int array fill the ft_inch format string in order.
      int[] ftInch = CalcInch.cmToFtInch(currentUser.getHeight());
      stringBuilder.append(getString(R.string.ft_inch, ftInch[0], ftInch[1]));
      endInch = stringBuilder.length();
    } else {
      stringBuilder.append(currentUser.getHeight());
      endInch = stringBuilder.length();
    }

    mHeight.setText(SpannableUtil.getInstance().setColorSpan(startInch, endInch, colorId)
                                 .setSizeSpan(startInch, endInch, size)
                                 .builder(stringBuilder.toString()));
    // endInch equals the builder's length here, so this delete empties the builder and it is
    // reused for the next label.
    stringBuilder.delete(0, endInch).append(this.getString(R.string.target_weight));
    //目标体重
    float tw = currentUser.getTargetWeight();
    // With weight unit 3 the stored value is doubled and labelled in jin, so a target of 60 shows
    // as 120.0; appending a float always gives at least one decimal.
    if (GetPreferencesValue.getWeightUnit() == 3) {
      tw *= 2;
      stringBuilder.append("(");
      stringBuilder.append(this.getString(R.string.jin));
      stringBuilder.append(")" + "\n");
    } else {
      stringBuilder.append("(");
      stringBuilder.append(this.getString(R.string.kg));
      stringBuilder.append(")" + "\n");
    }
    int endIndex;
    int index = stringBuilder.length();
    stringBuilder.append(tw);
    endIndex = stringBuilder.length();
    mTargetWeight.setText(SpannableUtil.getInstance().setColorSpan(index, endIndex, colorId)
                                       .setSizeSpan(index, endIndex, size)
                                       .builder(stringBuilder.toString()));
    // Same reuse as above: the builder is emptied and then the age label is appended, with the age
    // computed from the birthday by CalcAge.
    stringBuilder.delete(0, endIndex).append(this.getString(R.string.measure_report_age));
    int start = stringBuilder.length();
    stringBuilder.append(CalcAge.getAge(currentUser.getBirthday()));
    int end = stringBuilder.length();
    mAge.setText(SpannableUtil.getInstance().setColorSpan(start, end, colorId)
                              .setSizeSpan(start, end, size)
                              .builder(stringBuilder.toString()));

    if (loadDialog == null) {
      loadDialog = new LoadDialog(getContext());
    }
    // The presenter and its first request are created only once; if initSomething runs again on
    // the same instance, the loaded list is kept and the first page is not requested again.
    if (getGirthForDbPresenter == null) {
      getGirthForDbPresenter = new GetGirthForDbPresenter(this);
      // Offset 0 asks for the first pageCount records.
      getGirthForDbPresenter.getGirthForDb(pageCount, 0);
    }

    // The layout manager and divider are set on every call because the view may be new, while the
    // adapter and its data below are reused.
    mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
    mRecycleView.addItemDecoration(new VerOrHorItemDecoration(LinearLayoutManager.VERTICAL));
    if (adapter == null) {
      mListData = new ArrayList<>();
      adapter = new MyGirthListAdapter(mListData, currentUser);
      adapter.setListenter(new MyGirthListAdapter.MyGirthListListenter() {
        @Override
        public void delete(int position) {
          new GoodDialog(getContext()).setTip(R.string.delete_report_tip)
                                      .setOnClickListener(new IGoodDialogOnClickListener() {
                                        @Override
                                        public void onConfirm() {
                                          // The position is saved only on confirm; cancelling
                                          // leaves the previous value untouched.
                                          mPosition = position;
                                          Bust bust = mListData.get(position);
                                          if (deleteGirthPresenter == null) {
                                            // The delete presenter is created lazily, on the first
                                            // confirmed delete.
                                            deleteGirthPresenter = new DeleteGirthPresenter(MyGirthFragment.this);
                                          }
                                          // A record is deleted by girth id and creation time; the
                                          // row stays in the list until deleteSuccess reports
                                          // back.
                                          deleteGirthPresenter.deleteGirth(bust.getGirthId(), bust.getCreateTime());
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                      }).show();
        }

        @Override
        public void viewMore(int position) {
          // Opens GirthReportFragment keyed by the tapped row's creation time.
          replaceFragment(GirthReportFragment.newInstance(mListData.get(position).getCreateTime()), true);
        }
      });
    }
    mRecycleView.setAdapter(adapter);
    //分页加载更多
    mRecycleView.setLoadMoreListener(() -> {
      if (!notMore) {
        Log.i("TAG", "加载下一页");
        // The offset is the number of rows already loaded, so after two full pages of 7 the next
        // request starts at 14.
        getGirthForDbPresenter.getGirthForDb(pageCount, mListData.size());
      }
    });
  }

  @Override
  protected String setTitleText() {
    return this.getString(R.string.my_girth);
  }

  @Override
  public void requestBefore() {
    loadDialog.show();
  }

  @Override
  public void getGirthSuccess(ArrayList<Bust> bustList) {
    if (loadDialog != null) {
      loadDialog.dismiss();
    }
    // A short page marks the end: with pageCount 7, a reply of 3 records sets notMore and stops
    // further loads, while a reply of exactly 7 still allows one more request.
    if (bustList.size() < pageCount) {
      //数据加载完毕，没有更多数据了
      notMore = true;
    }
    mListData.addAll(bustList);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void deleteSuccess() {
    if (loadDialog != null) {
      loadDialog.dismiss();
    }
    // Removes the row saved in mPosition and notifies only that removal, instead of refreshing the
    // whole list.
    mListData.remove(mPosition);
    adapter.notifyItemRemoved(mPosition);
  }

  @Override
  public void deleteFailure(String msg) {
    if (loadDialog != null) {
      loadDialog.dismiss();
    }
    GoodToast.show(msg);
  }

  @Override
  public void notGirth() {
    // Having no records at all also ends paging.
    notMore = true;
    if (loadDialog != null) {
      loadDialog.dismiss();
    }
  }

  @Override
  public void requestFailure() {
    if (loadDialog != null) {
      loadDialog.dismiss();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The toolbar home button follows the same back logic as the back key.
        return this.onBackPressed();
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public boolean onBackPressed() {
    // From MEASURE the whole back stack is popped, since a null name with INCLUSIVE pops all
    // entries. With any other "from" value, or without arguments,
    // only the top entry is popped. The press is reported as handled in every case.
    if (getArguments() != null && getArguments().getByte("from") == MEASURE) {
      popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    } else {
      popBackStack();
    }
    return true;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Each presenter is detached only if it was created; the delete presenter exists only after a
    // confirmed delete.
    if (getGirthForDbPresenter != null) {
      getGirthForDbPresenter.detachView();
    }
    if (deleteGirthPresenter != null) {
      deleteGirthPresenter.detachView();
    }
    if (loadDialog != null) {
      loadDialog.dismiss();
    }
  }
}
