package zalvotia.net.cn.goodtype.widget.adapter;

/**
 * adapter条目的Item代理接口
 *
 * @param <T> 数据类型
 */
public interface ItemViewDelegate<T> {

    /**
     * @return item布局文件的id
     */
    int getItemViewLayout();

    /**
     * @param t        数据类型
     * @param position 数据对应的位置
     * @return 是否是这一条目的代理
     */
    boolean isForItemType(T t, int position);

    /**
     * @param holder      条目的ViewHolder
     * @param t           数据内容
     * @param position    数据的位置
     */
    void convert(VHolder holder, T t, int position);

}
