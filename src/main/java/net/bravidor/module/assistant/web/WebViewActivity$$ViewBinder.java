/*
 * Butter Knife binder for the web page screen that finds the web view, toolbar and progress bar by
 * id in the source and stores them on the activity. The web view and progress bar are cast to
 * their field types, and the returned unbinder nulls all three fields once.
 */
package net.bravidor.module.assistant.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    View view;
    target.mWebView = finder.castView(view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'"), R.id.webview, "field 'mWebView'");
    // The toolbar field is a plain View, so it is stored without a cast.
    target.Toolbar_main = finder.findRequiredView(source, R.id.Toolbar_main, "field 'Toolbar_main'");
    target.progressBar = finder.castView(view = finder.findRequiredView(source, R.id.progressbar, "field 'progressBar'"), R.id.progressbar, "field 'progressBar'");
    return unbinder;
  }

  protected WebViewUnbinder<T> createUnbinder(T target) {
    return new WebViewUnbinder<T>(target);
  }

  protected static class WebViewUnbinder<T extends WebViewActivity> implements Unbinder {
    private T target;

    protected WebViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds the target already cleared and throws.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      releaseViews(target);
      target = null;
    }

    protected void releaseViews(T target) {
      target.mWebView = null;
      target.Toolbar_main = null;
      target.progressBar = null;
    }
  }
}
