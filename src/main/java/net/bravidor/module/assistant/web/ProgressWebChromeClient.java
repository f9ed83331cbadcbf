package net.bravidor.module.assistant.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/** Shows a page's loading on the progress bar, which goes when the page has loaded. */
public class ProgressWebChromeClient extends WebChromeClient {
    private final ProgressBar progressBar;

    public ProgressWebChromeClient(Activity activity, ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
