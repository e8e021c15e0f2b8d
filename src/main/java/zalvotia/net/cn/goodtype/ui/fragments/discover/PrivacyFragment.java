/*
 * Lists every friend from the activity's user list, each flagged as inside or outside the allowed
 * set. Tapping a row adds that friend to the set, and navigating up hands the newly added indices
 * back to the target fragment. Index 0 of the user list is the local user, so list row r stands
 * for user index r+1. Both the incoming ids and the returned ids use user-list indices. A result
 * goes out through the target fragment's onActivityResult with RESULT_OK, and only when at least
 * one row was tapped.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.adapter.AddFriendsListAdapter;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.pojo.AddFriendData;
import zalvotia.net.cn.goodtype.widget.decoration.VerOrHorItemDecoration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.LinkedList;

public class PrivacyFragment extends BaseTitleFragment {

  /**
   * This is the Intent extra key under which sendResult returns the user-list indices added during
   * this visit.
   */
  public static final String EXTRA_DATA = "friend_data";

  RecyclerView recyclerView;

  private AddFriendsListAdapter adapter;
  private ArrayList<AddFriendData> allFriendList;
  private LinkedList<User> userList;
  /**
   * Created lazily on the first tap. It stays null when nothing was tapped, which
   * onOptionsItemSelected checks before sending a result.
   */
  private ArrayList<Integer> newAddIds;


  /**
   * ids holds the user-list indices, starting at 1, that are already in the allowed set. They are
   * stored under the "ids" key that initSomething reads back.
   */
  public static PrivacyFragment newInstance(ArrayList<Integer> ids) {

    PrivacyFragment fragment = new PrivacyFragment();
    Bundle args = new Bundle();
    args.putIntegerArrayList("ids", ids);
    fragment.setArguments(args);
    return fragment;
  }


  @Override
  protected void initSomething() {
    userList = ((MainActivity) getActivity()).getUserList();//0为本地用户
    int size = userList.size();
    // With an empty user list the adapter is never created and nothing is shown.
    if (size == 0) {
      return;
    }

    Bundle arguments = getArguments();
    allFriendList = new ArrayList<>();
    // Without arguments every friend gets type 2 (allowed). With arguments, only indices found in
    // ids get 2 and the rest get 1. Both loops start at 1 to skip the local user, so a size of 4
    // yields three rows for users 1 to 3.
    if (arguments == null) {
      //1.不在允许之内，2.在允许之内
      for (int i = 1; i < size; i++) {
        User user = userList.get(i);
        AddFriendData addFriendData = new AddFriendData(user.getPhoto(), user.getNickname(), user.getSex(), 2);
        allFriendList.add(addFriendData);
      }
    } else {
      ArrayList<Integer> ids = arguments.getIntegerArrayList("ids");
      for (int i = 1; i < size; i++) {
        User user = userList.get(i);
        int type = 1;
        // contains(i) boxes i to an Integer and compares by value. For example, ids [2] marks user
        // 2, shown in row 1, as allowed.
        if (ids.contains(i)) {
          type = 2;
        }
        AddFriendData addFriendData = new AddFriendData(user.getPhoto(), user.getNickname(), user.getSex(), type);
        allFriendList.add(addFriendData);
      }
    }
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.addItemDecoration(new VerOrHorItemDecoration(1, getResources().getDrawable(R.drawable.ll_divider)));

    adapter = new AddFriendsListAdapter<>(getContext(), allFriendList, R.layout.contact_rv_item_layout);
    recyclerView.setAdapter(adapter);
    // A tap marks the row allowed, redraws only that row and records its user index. Position 0
    // maps to user 1, hence position + 1.
    adapter.setItemOnClickListener(position -> {
      if (newAddIds == null) {
        newAddIds = new ArrayList<>();
      }
      allFriendList.get(position).setFriendType(2);
      adapter.notifyItemChanged(position);
      newAddIds.add(position + 1);
    });
  }


  @Override
  protected int setLayout() {
    return R.layout.recyclerview_layout;
  }

  @Override
  protected String setTitleText() {
    return getString(R.string.privacy_protection);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      // A result is sent only when something was added, but the screen pops back either way.
      if (newAddIds != null && !newAddIds.isEmpty()) {
        sendResult();
      }
      popBackStack();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void sendResult() {
    // Without a target fragment the added indices are dropped and nothing is reported.
    if (getTargetFragment() == null) return;
    Intent intent = new Intent();
    intent.putIntegerArrayListExtra(EXTRA_DATA, newAddIds);
    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
  }
}
