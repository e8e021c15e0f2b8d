/*
 * Shows the app name with its version, plus two tappable entries: one places a phone call and the
 * other opens a web page. initSomething recolours the first three characters of the phone and
 * website texts. Tapping the phone entry checks the call permission first. If the permission is
 * missing, the fragment asks for it; onRequestPermissionsResult then retries the call when it is
 * granted and shows a toast when it is not.
 */
package zalvotia.net.cn.goodtype.ui.fragments.mine;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.GetDeviceInfoUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

public class AboutUsFragment extends BaseTitleFragment {
    /**
     * Request code that ties the permission result back to the call request.
     */
    private final static int CALL_PHONE_REQUESTCODE = 22;
    @BindView(R.id.version)
    TextView mVersion;
    @BindView(R.id.tel)
    AppCompatTextView tel;
    @BindView(R.id.website)
    AppCompatTextView website;


    @Override
    protected void initSomething() {
        // The app name and version are joined with no separator between them.
        mVersion.setText(getString(R.string.app_name) + GetDeviceInfoUtil.getVersion());

        // The span covers characters 0 to 3 of the trimmed layout text, so that text must be at
        // least three characters long.
        SpannableString span = new SpannableString(tel.getText().toString().trim());
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#7f7f7f")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tel.setText(span);

        SpannableString span2 = new SpannableString(website.getText().toString().trim());
        span2.setSpan(new ForegroundColorSpan(Color.parseColor("#7f7f7f")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        website.setText(span2);

    }


    @Override
    protected String setTitleText() {
        return getString(R.string.about_us);
    }

    @OnClick({R.id.tel, R.id.website})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tel:
                call();
                break;
            case R.id.website:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Opens a fixed address with ACTION_VIEW, leaving the choice of app to the system.
                Uri content_url = Uri.parse("http://www.scale-vendor.example");
                intent.setData(content_url);
                getContext().startActivity(intent);
                break;
        }
    }

    /**
     * 拨打电话
     */
    private void call() {
        // ACTION_CALL dials straight away and needs CALL_PHONE, so it is started only after this
        // check passes.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent call = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:000-000-0000");
            call.setData(data);
            startActivity(call);
        } else {
            // The fragment makes the request itself, so the result comes back to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUESTCODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CALL_PHONE_REQUESTCODE) {
            // An empty result array, which Android returns when the request is interrupted, is
            // treated as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                call();
            } else {
                GoodToast.show("缺少拨打电话权限");
            }
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_about_us;
    }
}
