/*
 * Binds the single Toolbar_main view of a FamilyActivity and returns an ActivityUnbinder that
 * clears that field on unbind.
 */
package net.bravidor.module.assistant;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class FamilyActivity$$ViewBinder<T extends FamilyActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    // Throws when the layout has no view with this id.
    target.Toolbar_main = finder.findRequiredView(source, R.id.Toolbar_main, "field 'Toolbar_main'");
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<>(target);
  }

  protected static class ActivityUnbinder<T extends FamilyActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind twice throws, since the target reference is dropped after the first
      // release.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    protected void releaseViews(T target) {
      target.Toolbar_main = null;
    }
  }
}
