package zalvotia.net.cn.goodtype.ui.activitys;

/**
 * Shows the privacy policy shipped in the assets; the page itself is UserAgreementActivity's.
 */
public class PrivacymentActivity extends UserAgreementActivity {

    @Override
    protected String getPageTitle() {
        return "隐私政策";
    }

    @Override
    protected String getAssetName() {
        return "privacy_policy.txt";
    }
}
