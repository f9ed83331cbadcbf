/*
 * Attaches the article screen's layout views to the activity's fields and wires the retry click.
 * The returned unbinder later nulls those fields. bind looks each view up by id with
 * findRequiredView, and uses castView where the field type is narrower than View. It stores the
 * retry view on the unbinder and installs a listener that calls Refrash. Unbinding works only
 * once: a second call throws, because target has already been cleared.
 */
package net.bravidor.module.assistant.article;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class ArticleDetailActivity$$ViewBinder<T extends ArticleDetailActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    target.Toolbar_main = finder.findRequiredView(source, R.id.Toolbar_main, "field 'Toolbar_main'");
    target.mArticleTitleTextView = finder.castView(finder.findRequiredView(source, R.id.article_title, "field 'mArticleTitleTextView'"), R.id.article_title, "field 'mArticleTitleTextView'");
    target.mArticleSourceTextView = finder.castView(finder.findRequiredView(source, R.id.article_source, "field 'mArticleSourceTextView'"), R.id.article_source, "field 'mArticleSourceTextView'");
    target.mArticleHeadLinearLayout = finder.castView(finder.findRequiredView(source, R.id.article_head, "field 'mArticleHeadLinearLayout'"), R.id.article_head, "field 'mArticleHeadLinearLayout'");
    target.mArticleConentLinearLayout = finder.castView(finder.findRequiredView(source, R.id.article_content, "field 'mArticleConentLinearLayout'"), R.id.article_content, "field 'mArticleConentLinearLayout'");
    target.view_loading = finder.findRequiredView(source, R.id.view_loading, "field 'view_loading'");
    target.sv_main = finder.castView(finder.findRequiredView(source, R.id.sv_main, "field 'sv_main'"), R.id.sv_main, "field 'sv_main'");
    target.mViewNetTip = finder.castView(finder.findRequiredView(source, R.id.net_tip_layout, "field 'mViewNetTip'"), R.id.net_tip_layout, "field 'mViewNetTip'");
    target.ll_net_error = finder.findRequiredView(source, R.id.ll_net_error, "field 'll_net_error'");
    View view;
    // The retry view is kept on the unbinder so its click listener can still be removed at unbind
    // time after the target's field has been nulled.
    view = finder.findRequiredView(source, R.id.ll_net_error_button, "field 'll_net_error_button' and method 'Refrash'");
    unbinder.retryButton = view;
    target.ll_net_error_button = view;
    // DebouncingOnClickListener ignores taps that arrive in quick succession, so a double tap
    // starts a single Refrash reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.Refrash();
      }
    });
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can supply its own unbinder type.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  protected static class ViewUnbinder<T extends ArticleDetailActivity> implements Unbinder {
    private T target;
    View retryButton;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target doubles as the already-unbound flag; it is set to null only after unbindViews has
      // finished.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      target.Toolbar_main = null;
      target.mArticleTitleTextView = null;
      target.mArticleSourceTextView = null;
      target.mArticleHeadLinearLayout = null;
      target.mArticleConentLinearLayout = null;
      target.view_loading = null;
      target.sv_main = null;
      target.mViewNetTip = null;
      target.ll_net_error = null;

      // Clearing the listener drops the anonymous callback that refers to the activity, so the
      // view no longer holds it.
      retryButton.setOnClickListener(null);
      target.ll_net_error_button = null;
    }
  }
}
