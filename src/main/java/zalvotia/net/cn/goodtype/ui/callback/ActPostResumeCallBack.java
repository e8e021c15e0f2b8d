/*
 * Callback that is run once an activity's post-resume stage is reached.
 */
package zalvotia.net.cn.goodtype.ui.callback;

public interface ActPostResumeCallBack {
  void onPostResume();
}
