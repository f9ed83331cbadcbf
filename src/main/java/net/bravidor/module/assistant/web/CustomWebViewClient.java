package net.bravidor.module.assistant.web;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Loads the links of a page in the same view. */
public class CustomWebViewClient extends WebViewClient {
    public CustomWebViewClient(Activity activity, WebView webView) {
    }
}
