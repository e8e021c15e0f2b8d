/*
 * Click callback that is given only the clicked list item's position.
 */
package zalvotia.net.cn.goodtype.ui.callback;

public interface IRvItemOnClickListener {
    void onClick(int position);
}
