/*
 * Connects the contact filter screen to its layout: bind looks up the required list and title
 * views by id through ButterKnife's Finder, casts the list view to its field type and stores both
 * views on the activity. It then returns an unbinder that holds the activity, and calling unbind
 * later clears those two fields.
 */
package net.bravidor.module.setting.contactfilter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class ContactFilterActivity$$ViewBinder<T extends ContactFilterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    target.mlist = finder.castView(finder.findRequiredView(source, R.id.mask_list, "field 'mlist'"), R.id.mask_list, "field 'mlist'");
    target.title_layout = finder.findRequiredView(source, R.id.title_layout, "field 'title_layout'");
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<>(target);
  }

  protected static class ActivityUnbinder<T extends ContactFilterActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind, target is null, so a second call throws and each binding can be
      // cleared only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      target.mlist = null;
      target.title_layout = null;
    }
  }
}
