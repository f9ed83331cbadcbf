/*
 * Wires the activity's list and title bar views to its fields and clears them later. bind finds
 * each required view by id in source, casts the list view to RecyclerView, stores both on the
 * target and returns an unbinder that holds that target.
 */
package net.bravidor.module.setting.dualsim.phone_mask;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class PhoneMaskActivity$$ViewBinder<T extends PhoneMaskActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.mask_list, "field 'mlist'");
    target.mlist = (RecyclerView) finder.castView(view, R.id.mask_list, "field 'mlist'");
    view = finder.findRequiredView(source, R.id.title_layout, "field 'title_layout'");
    target.title_layout = view;
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<>(target);
  }

  protected static class ActivityUnbinder<T extends PhoneMaskActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.mlist = null;
      target.title_layout = null;
    }

    @Override
    public final void unbind() {
      // The unbinder works only once: it nulls the two fields and drops its target, so a second
      // unbind throws instead of touching the activity again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }
  }
}
