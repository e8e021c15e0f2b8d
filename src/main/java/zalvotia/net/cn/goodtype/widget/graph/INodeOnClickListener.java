/*
 * Callback through which LinkedView's adapter reports a newly checked node position.
 */
package zalvotia.net.cn.goodtype.widget.graph;

/**
 * LinkedView 点击结点接口。
 */

public interface INodeOnClickListener {
    void onClick(int position);
}
