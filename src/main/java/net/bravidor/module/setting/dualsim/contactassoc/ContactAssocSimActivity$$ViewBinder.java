/*
 * Butter Knife binder that fills the activity's mlist and title_layout fields from the views
 * assoc_list and title_layout. findRequiredView fails if either view is absent. bind returns an
 * unbinder that holds the target, and unbind later nulls both fields and drops the target.
 */
package net.bravidor.module.setting.dualsim.contactassoc;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class ContactAssocSimActivity$$ViewBinder<T extends ContactAssocSimActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    target.mlist = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.assoc_list, "field 'mlist'"), R.id.assoc_list, "field 'mlist'");
    target.title_layout = finder.findRequiredView(source, R.id.title_layout, "field 'title_layout'");
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends ContactAssocSimActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is cleared after the first unbind, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    protected void releaseViews(T target) {
      target.mlist = null;
      target.title_layout = null;
    }
  }
}
