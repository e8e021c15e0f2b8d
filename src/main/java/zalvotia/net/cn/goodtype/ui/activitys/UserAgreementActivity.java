package zalvotia.net.cn.goodtype.ui.activitys;

import zalvotia.net.cn.goodtype.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Shows the user agreement shipped in the assets, under the app's usual title bar. It is opened
 * before consent too, so it reads nothing from the network.
 */
public class UserAgreementActivity extends BaseActivity {

    protected String getPageTitle() {
        return "用户协议";
    }

    protected String getAssetName() {
        return "user_agreement.txt";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.fragment_base_title, (ViewGroup) findViewById(R.id.fragment_contains), true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.toolbar_title)).setText(getPageTitle());
        getLayoutInflater().inflate(R.layout.act_agreement, (ViewGroup) findViewById(R.id.content_view), true);
        ((TextView) findViewById(R.id.agreement_text)).setText(readAsset());
    }

    private String readAsset() {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(getAssetName()), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e("UserAgreementActivity", "readAsset: " + e.getMessage());
        }
        return text.toString();
    }

    /**
     * The page is laid out here rather than in a fragment, so the container stays empty.
     */
    @Override
    protected Fragment setFragment() {
        return null;
    }
}
