/*
 * Shows a titled web page: newInstance packs a title and URL into the fragment's arguments, and
 * initSomething later reads them back, keeps the title for setTitleText and loads the URL into the
 * bound WebView.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

public class WebPageFragment extends BaseTitleFragment {
    private String title;
    @Override
    protected void initSomething() {
        Bundle arguments = getArguments();
        // Without arguments nothing is loaded and title stays null, so the title bar is given
        // null.
        if (arguments == null) {
            return;
        }
        title = arguments.getString("title");
        webView.setWebChromeClient(new WebChromeClient());
        // Mixed content, meaning http resources inside an https page, is allowed only above API
        // level 21.
        if (Build.VERSION.SDK_INT > 21) {
            //支持http和https都能加载
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.loadUrl(arguments.getString("url"));
    }

    @Override
    protected String setTitleText() {
        return title;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_webpage;
    }

    @BindView(R.id.webView)
    WebView webView;

    public static WebPageFragment newInstance(String title, String url) {
        WebPageFragment fragment = new WebPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }
}
