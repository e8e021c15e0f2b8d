/*
 * List click callback given both the position and the clicked view.
 */
package zalvotia.net.cn.goodtype.ui.callback;

import android.view.View;

public interface IRvItemViewClickListener {
  void onClick(int position, View view);
}
