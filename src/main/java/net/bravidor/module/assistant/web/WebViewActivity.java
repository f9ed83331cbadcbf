/*
 * Displays a titled web page. initViews reads the title and URL from the launching intent's
 * extras, themes the toolbar, sets the title, and then configures and loads the WebView. Page
 * progress goes to the progress bar through a chrome client. URL loads go through a client that
 * sends market links to the store app and passes everything else to the custom page client. The
 * back key walks the WebView history before leaving the activity.
 */
package net.bravidor.module.assistant.web;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import net.bravidor.base.BaseActivity;
import net.bravidor.module.assistant.util.MarketIntentFactory;
import net.bravidor.module.assistant.util.PackageInstallChecker;
import net.bravidor.ui.ToolbarHelper;

import bravidor.xphonefree.R;
import net.bravidor.util.ThemeResources;

public class WebViewActivity extends BaseActivity {
    @BindView(R.id.Toolbar_main)
    View Toolbar_main;//顶部菜单
    Activity activity;
    String title = "";
    String url = "";
    @BindView(R.id.webview)
    WebView mWebView;//浏览器
    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    @Override
    protected void initViews() {
        // The chrome and page clients below receive this reference, so it must be set before
        // setupWebView runs.
        activity = this;
        if (getIntent() != null) {
            title = getIntent().getExtras().getString("bundle_key_title");
            url = getIntent().getExtras().getString("bundle_key_url");
        }
        Toolbar_main.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.title_bg_s5));
        ToolbarHelper.setToolbarTitle(this, title);
        setupWebView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_common_titleweb;
    }

    void setupWebView() {
        // Each load skips the cache and fetches the page from the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置与Js交互的权限
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);//缩放
        mWebView.getSettings().setSupportZoom(true);
        // Wide viewport together with overview mode zooms the page out to fit the screen width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.requestFocus();
        mWebView.getSettings().setSaveFormData(false);// 不保存表单数据
        mWebView.setWebChromeClient(new ProgressWebChromeClient(activity, progressBar));// 控制每个进度条进度
        mWebView.setWebViewClient(new CustomWebViewClient(activity, mWebView));
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条风格，滚动条覆盖在网页上
        mWebView.requestFocus();
        mWebView.loadUrl(url);
        // A WebView keeps only one WebViewClient, so this one replaces the client set above; as a
        // CustomWebViewClient subclass, it keeps that client's handling for non-market URLs.
        mWebView.setWebViewClient(new ExternalLinkClient(activity, mWebView));
    }
    //处理返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();// 返回上个页面
            value = true;
        } else {
            value = super.onKeyDown(keyCode, event);
        }
        return value;
    }

    // Opens market:// links in the Play Store app when it is installed
    private class ExternalLinkClient extends CustomWebViewClient {
        ExternalLinkClient(Activity activity, WebView webView) {
            super(activity, webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Market links are opened as an intent only when the Play Store package is installed,
            // and returning true stops the WebView from loading the link itself.
            if (url.startsWith("market://") && PackageInstallChecker.isInstalled(activity, "com.android.vending")) {
                Intent marketIntent = MarketIntentFactory.createIntent(view.getContext(), url);
                view.getContext().startActivity(marketIntent);
                return true;
            }
            // Everything else, including market links when the store app is absent, is handled by
            // the custom page client.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
