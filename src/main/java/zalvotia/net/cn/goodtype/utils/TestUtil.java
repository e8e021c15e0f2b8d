/*
 * Offers one static method whose body is empty, so calling it does nothing.
 */
package zalvotia.net.cn.goodtype.utils;

public class TestUtil {

    public static void showTestData(){
    }
}
