/*
 * Takes the search text, checks it and asks SearchFriendPresenter to look it up, then opens
 * SearchFriendsResultFragment for the match. The presenter reports back through requestBefore,
 * searchSuccess, searchFailure or requestFailure, and these show and hide the load button's
 * spinner. A success that arrives while the fragment is not in the foreground is parked in friend
 * and searchSuccess, then replayed in onResume. The presenter is detached in onDestroyView.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.entity.SearchFriend;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.SearchFriendPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.SearchFriendContract;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.CloseKeyBoardUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.view.LoadButton;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

public class SearchFriendsFragment extends BaseTitleFragment implements SearchFriendContract.View {

  ImageButton mDelete;
  EditText mSearchEdit;
  LoadButton mSearchRtn;

  private SearchFriendContract.Presenter searchPresenter;
  private String username;
  /**
   * True only while a success that arrived in the background waits in friend for onResume to act
   * on it.
   */
  private boolean searchSuccess;
  private SearchFriend.Friend friend;

  @Override
  protected void initSomething() {
    searchPresenter = new SearchFriendPresenter(this);
  }

  /**
   * Reached through the binding's click listeners for the delete icon and the search button, and
   * chooses the action by view id.
   */
  void onClick(View view) {
    switch (view.getId()) {
      case R.id.delete:
        mSearchEdit.setText("");
        break;

      case R.id.search_btn:
        // The input is trimmed, so text made only of spaces counts as empty and is rejected.
        username = mSearchEdit.getText().toString().trim();
        if (username.isEmpty()) {
          Snackbar.make(view, getString(R.string.search_edit_hint_2), Snackbar.LENGTH_SHORT).show();
          return;
        }

        // A search for the value stored as the local phone is refused with a message instead of
        // being sent.
        if (username.equals(GetPreferencesValue.getPhone())) {
          Snackbar.make(view, getString(R.string.can_not_add_yourself), Snackbar.LENGTH_SHORT).show();
          return;
        }

        searchPresenter.searchFriend(username);
        break;

      default:
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (searchSuccess) {
      searchSuccess = false;
      // The flag is reset before navigating, so a later return to this screen does not open the
      // result again.
      replaceFragment(SearchFriendsResultFragment.newInstance(friend.getParentId(), username, friend.getNickname(), friend.getPhoto(), friend.getSex()), true);
    } else if (mSearchEdit.getText().toString().isEmpty()) {
      // When the field is empty, the keyboard is opened through a 50 ms delayed post on the root
      // view rather than immediately.
      getView().postDelayed(() -> CloseKeyBoardUtil.openKeyBoard(mSearchEdit), 50);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // The keyboard is closed whenever the screen leaves the foreground, pairing with the open in
    // onResume.
    CloseKeyBoardUtil.closeKeyBoard(mSearchEdit);
  }

  @Override
  protected int setLayout() {
    return R.layout.fragment_search_friends;
  }

  @Override
  protected String setTitleText() {
    return getString(R.string.search_friends);
  }

  @Override
  public void requestBefore() {
    // The presenter calls this before the request is sent; each of the three outcome callbacks
    // below dismisses the spinner again.
    mSearchRtn.showLoad();
  }

  @Override
  public void searchFailure(String str) {
    searchSuccess = false;
    mSearchRtn.dismissLoad();
    GoodToast.show(str);
  }

  @Override
  public void searchSuccess(SearchFriend.Friend friends) {
    //在跳转过程中有可能点击返回键，这个时候不能进行跳转，会崩溃
    if (isForeground()) {
      replaceFragment(SearchFriendsResultFragment.newInstance(friends.getParentId(), username, friends.getNickname(), friends.getPhoto(), friends.getSex()), true);
    } else {
      // Stored for onResume, which opens the result once the fragment is visible again.
      friend = friends;
      searchSuccess = true;
    }
    mSearchRtn.dismissLoad();
  }

  @Override
  public void requestFailure() {
    searchSuccess = false;
    mSearchRtn.dismissLoad();
    GoodToast.show(R.string.request_failure);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The null check covers the case where initSomething never created the presenter.
    if (searchPresenter != null) {
      searchPresenter.detachView();
    }
  }
}
