/*
 * Wires SearchFriendsFragment's clear icon, search field and search button to the fragment's
 * fields. Taps on the icon and the button go to the fragment's onClick, which switches on the view
 * id. unbind nulls the fields and removes both listeners, then lets the base binding release its
 * own views. A second unbind throws IllegalStateException.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.view.LoadButton;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchFriendsFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private SearchFriendsFragment target;

  private View mDeleteView;

  /**
   * Holds the search button, a LoadButton, so its listener can be removed in unbind. It is named
   * after the search_btn id, not the field.
   */
  private View mSearchView;

  public SearchFriendsFragment_ViewBinding(final SearchFriendsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'onClick'");
    target.mDelete = Utils.castView(view, R.id.delete, "field 'mDelete'", ImageButton.class);
    mDeleteView = view;
    // Debouncing drops rapid repeat taps, so one tap gives one onClick call. p0 carries the id
    // R.id.delete, and onClick matches it to clear the field.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'mSearchEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.search_btn, "field 'mSearchRtn' and method 'onClick'");
    target.mSearchRtn = Utils.castView(view, R.id.search_btn, "field 'mSearchRtn'", LoadButton.class);
    mSearchView = view;
    // This uses the same handler as the delete icon. Here the view id is R.id.search_btn, which
    // runs the input checks and the search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchFriendsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDelete = null;
    target.mSearchEdit = null;
    target.mSearchRtn = null;

    mDeleteView.setOnClickListener(null);
    mDeleteView = null;
    mSearchView.setOnClickListener(null);
    mSearchView = null;

    super.unbind();
  }
}
