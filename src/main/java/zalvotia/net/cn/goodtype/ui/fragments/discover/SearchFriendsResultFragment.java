/*
 * Shows one search hit: the nickname and the search text on two lines, plus an avatar. Tapping the
 * add button opens FriendsAcceptFragment for that user. All data comes from the bundle built by
 * newInstance. Without arguments only the button is styled and parentId stays 0.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class SearchFriendsResultFragment extends BaseTitleFragment {

  TextView mUserName;
  ImageView mUserIcon;
  Button mAddBtn;
  private int parentId;
  private String nickname;

  /**
   * parentId is kept for the add step, while username is only displayed. A sex of 1 selects the
   * male fallback avatar, and any other value selects the female one.
   */
  public static SearchFriendsResultFragment newInstance(int parentId, String username, String nickname, String photo, int sex) {
    SearchFriendsResultFragment fragment = new SearchFriendsResultFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("id", parentId);
    bundle.putString("name", username);
    bundle.putString("nickname", nickname);
    bundle.putString("photo", photo);
    bundle.putInt("sex", sex);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected void initSomething() {
    mAddBtn.setText(getString(R.string.add));
    mAddBtn.setTextColor(Color.WHITE);
    mAddBtn.setBackgroundColor(Color.parseColor("#99cc00"));
    Bundle arguments = getArguments();
    if (arguments != null) {
      parentId = arguments.getInt("id");
      nickname = arguments.getString("nickname");
      String name = arguments.getString("name");
      // For example, nickname Ann and name ann01 show as Ann on the first line and ann01 below it.
      mUserName.setText(nickname + "\n" + name);
      String photo = arguments.getString("photo");
      int sex = arguments.getInt("sex");
      int res;
      if (sex == 1) {
        res = R.drawable.man_avatar;
      } else {
        res = R.drawable.women_avatar;
      }
      // res is used directly when there is no photo; otherwise it is passed to the loader as the
      // default image.
      if (photo == null) {//没有图片时设置为默认图片
        mUserIcon.setImageResource(res);
      } else {
        ImageLoaderUtil.loadUserIcon(getContext(), photo, mUserIcon, res);
      }
    }
  }

  @Override
  protected int setLayout() {
    return R.layout.fragment_search_friends_result;
  }

  @Override
  protected String setTitleText() {
    return getString(R.string.search_friends);
  }

  /**
   * The binding calls this on a tap of the add button. The trailing 1 is passed unchanged to
   * FriendsAcceptFragment.
   */
  void onClick() {
    replaceFragment(FriendsAcceptFragment.newInstance(parentId, nickname, 1), true);
  }
}
