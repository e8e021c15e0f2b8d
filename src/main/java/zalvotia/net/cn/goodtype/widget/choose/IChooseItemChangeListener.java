package zalvotia.net.cn.goodtype.widget.choose;

/**
 * Choose Item Change Listener
 *
 */
public interface IChooseItemChangeListener {
    /**
     * position is an index into the list passed to setDataList, with the padding rows removed.
     */
    void onChooseItemChange(ChooseItemWidget widget, int position);
}
