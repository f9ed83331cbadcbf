/*
 * Binds the lv_activityList ListView into a CardTypeViewHolder_ActivityList and returns an
 * Unbinder that clears it. findRequiredView throws if the id is missing and castView throws if the
 * view is not a ListView.
 */
package net.bravidor.module.assistant.card;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class CardTypeViewHolder_ActivityList$$ViewBinder<T extends CardTypeViewHolder_ActivityList> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    CardTypeViewHolder_ActivityList$$ViewBinder.ActivityListViewBinderUnbinder<T> unbinder = createUnbinder(target);
    target.lv_activityList = finder.castView(finder.findRequiredView(source, R.id.lv_activityList, "field 'lv_activityList'"), R.id.lv_activityList, "field 'lv_activityList'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can supply its own Unbinder.
   */
  protected ActivityListViewBinderUnbinder<T> createUnbinder(T target) {
    return new ActivityListViewBinderUnbinder<>(target);
  }

  protected static class ActivityListViewBinderUnbinder<T extends CardTypeViewHolder_ActivityList> implements Unbinder {
    private T target;

    protected ActivityListViewBinderUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.lv_activityList = null;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, since the first one nulls target after clearing the field.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }
  }
}
