/*
 * Receives the ruler's current reading as text while it scrolls.
 */
package zalvotia.net.cn.goodtype.ui.callback;

public interface IRulerScollListener {
    void onScrolled(String value);
}
