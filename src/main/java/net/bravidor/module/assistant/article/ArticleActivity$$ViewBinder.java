/*
 * Butter Knife binder for ArticleActivity. bind looks up each required view by id, stores it in
 * the matching activity field, and hooks the net-error button to Refrash with a debounced click
 * listener. The returned ViewUnbinder keeps that button so unbind can clear its listener and null
 * every bound field; it works once and throws on a second call.
 */
package net.bravidor.module.assistant.article;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class ArticleActivity$$ViewBinder<T extends net.bravidor.module.assistant.article.ArticleActivity> implements ViewBinder<T>
{
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout;
    // castView then casts to the field's declared type.
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipe_refresh_layout'");
    target.mSwipe_refresh_layout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipe_refresh_layout'");
    view = finder.findRequiredView(source, R.id.title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.Toolbar_main, "field 'Toolbar_main'");
    target.Toolbar_main = view;
    view = finder.findRequiredView(source, R.id.view_loading, "field 'view_loading'");
    target.view_loading = view;
    view = finder.findRequiredView(source, R.id.ll_net_error, "field 'll_net_error'");
    target.ll_net_error = view;
    view = finder.findRequiredView(source, R.id.ll_net_error_button, "field 'll_net_error_button' and method 'Refrash'");
    target.ll_net_error_button = view;
    // Held by the unbinder so unbindViews can remove the click listener through its own reference.
    unbinder.refreshButton = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap starts one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Refrash();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_data_empty, "field 'll_data_empty_view'");
    target.ll_data_empty_view = view;
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass can supply its own unbinder.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  protected static class ViewUnbinder<T extends net.bravidor.module.assistant.article.ArticleActivity> implements Unbinder
  {
    private T target;

    View refreshButton;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.mRecyclerView = null;
      target.mSwipe_refresh_layout = null;
      target.tv_title = null;
      target.Toolbar_main = null;
      target.view_loading = null;
      target.ll_net_error = null;

      refreshButton.setOnClickListener(null);
      target.ll_net_error_button = null;
      target.ll_data_empty_view = null;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }
  }
}
