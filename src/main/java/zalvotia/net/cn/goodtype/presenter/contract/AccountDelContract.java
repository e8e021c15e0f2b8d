/*
 * Pairs a presenter call, accountDel with a code string, with a view callback that receives the
 * resulting SettingResponse on success.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.net.entity.SettingResponse;

/**
 * 注销用户相关接口，包括用户注销
 */
public interface AccountDelContract {
    /**注销相关接口定义*/
    interface View extends BaseContract.View {
        void accountDelSuccess(SettingResponse response);
    }
    interface Presenter extends BaseContract.Presenter{
        void accountDel(String code);
    }
}
