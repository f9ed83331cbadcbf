/*
 * Binds the favorites manager screen. It finds the title bar, the list and the done button by id,
 * and stores the title bar and the list in the activity. It wires debounced clicks on the title
 * bar and the done button to the activity's back and done methods. The returned unbinder keeps
 * both clicked views so it can remove their listeners as well as clear the activity's fields.
 */
package net.bravidor.module.contacts.favorite;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class FavoriteManagerActivity$$ViewBinder<T extends FavoriteManagerActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    FavoriteManagerActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.title_favorite_manger_layout, "field 'title_layout' and method 'back'");
    target.title_layout = finder.castView(view, R.id.title_favorite_manger_layout, "field 'title_layout'");
    // The title view is kept on the unbinder because unbinding nulls title_layout but still has to
    // detach this view's listener.
    unbinder.titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.mFavoriteList = finder.castView(finder.findRequiredView(source, R.id.favorite_list, "field 'mFavoriteList'"), R.id.favorite_list, "field 'mFavoriteList'");
    // The done button is found only for its click and no activity field holds it. doneView is
    // therefore the only reference left for removing its listener.
    view = finder.findRequiredView(source, R.id.favorite_manager_done, "method 'done'");
    unbinder.doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
    return unbinder;
  }

  protected FavoriteManagerActivityUnbinder<T> createUnbinder(T target) {
    return new FavoriteManagerActivityUnbinder<T>(target);
  }

  protected static class FavoriteManagerActivityUnbinder<T extends FavoriteManagerActivity> implements Unbinder {
    View titleView;

    View doneView;

    private T target;

    protected FavoriteManagerActivityUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      titleView.setOnClickListener(null);
      target.title_layout = null;
      target.mFavoriteList = null;
      doneView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      // target is null after the first unbind, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }
  }
}
