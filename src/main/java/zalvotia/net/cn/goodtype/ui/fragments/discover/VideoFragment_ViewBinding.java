/*
 * Binds VideoFragment's video view, root view and progress bar from the source view. Taps on the
 * root view call the fragment's onClick, which toggles the media controls. unbind nulls the three
 * fields, detaches the root view's listener and then defers to the base binding. A second call
 * throws IllegalStateException.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private VideoFragment target;

  private View mRootView;

  public VideoFragment_ViewBinding(final VideoFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    // The root view is stored both in the fragment and here as mRootView, so unbind can still
    // detach the listener after the fragment's field is nulled.
    view = Utils.findRequiredView(source, R.id.rootView, "field 'rootView' and method 'onClick'");
    target.rootView = view;
    mRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    VideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.rootView = null;
    target.progressBar = null;

    mRootView.setOnClickListener(null);
    mRootView = null;

    super.unbind();
  }
}
