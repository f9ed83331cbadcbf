/*
 * Binds PhoneFormatActivity's list and title bar fields to views found by id in the given source,
 * and returns an unbinder that nulls the same fields. Each lookup is required, so a missing view
 * fails with the quoted field name. The unbinder may be used once; a second unbind throws.
 */
package net.bravidor.module.setting.phoneformat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class PhoneFormatActivity$$ViewBinder<T extends PhoneFormatActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    PhoneFormatUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.mask_list, "field 'mlist'");
    // Cast to the RecyclerView field type, whereas title_layout below is a plain View and is taken
    // as found.
    target.mlist = finder.castView(view, R.id.mask_list, "field 'mlist'");
    view = finder.findRequiredView(source, R.id.title_layout, "field 'title_layout'");
    target.title_layout = view;
    return unbinder;
  }

  protected PhoneFormatUnbinder<T> createUnbinder(T target) {
    return new PhoneFormatUnbinder<T>(target);
  }

  protected static class PhoneFormatUnbinder<T extends PhoneFormatActivity> implements Unbinder {
    private T target;

    protected PhoneFormatUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      this.target = null;
    }

    protected void clearViews(T target) {
      target.mlist = null;
      target.title_layout = null;
    }
  }
}
