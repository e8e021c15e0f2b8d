/*
 * Gives a fragment a shared toolbar screen. The base layout is inflated and the subclass layout is
 * placed inside its content view. Views from both are bound, the toolbar is set up as the
 * activity's action bar, and initSomething is called before the title from setTitleText is
 * applied. The toolbar's home item pops the back stack.
 */
package zalvotia.net.cn.goodtype.ui.fragments.base;

import zalvotia.net.cn.goodtype.R;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Description : 基础标题Fragment
 */
public abstract class BaseTitleFragment extends BaseFragment {

  protected Toolbar mToolbar;
  protected TextView mTitle;
  protected TextView rightText;
  private Unbinder mUnBinder;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The subclass layout goes inside content_view; setLayout returning 0 leaves the base layout
    // empty.
    View inflate = inflater.inflate(R.layout.fragment_base_title, container, false);
    LinearLayoutCompat contentView = inflate.findViewById(R.id.content_view);
    int layout = setLayout();
    if (layout != 0) {
      inflater.inflate(layout, contentView, true);
    }
    // Binding after both inflations lets fields from either layout resolve.
    mUnBinder = ButterKnife.bind(this, inflate);
    setHasOptionsMenu(true);
    mToolbar.setTitle("");
    mToolbar.setNavigationIcon(R.drawable.ic_back);
    ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
    // Runs before the title is set, with bound views ready.
    initSomething();
    mTitle.setText(setTitleText());
    Log.i("TAG", getClass().getSimpleName() + " onCreateView: ");
    return inflate;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Home pops the back stack; every item, home or not, is reported as handled.
    switch (item.getItemId()) {
      case android.R.id.home:
        popBackStack();
        break;
      default:
    }
    return true;
  }

  protected abstract int setLayout();

  protected abstract void initSomething();

  protected abstract String setTitleText();

  @Override public void onDestroyView() {
    super.onDestroyView();
    if (mUnBinder != null) {
      // Unbinding here clears the bound view references along with the view.
      mUnBinder.unbind();
    }
  }

}
