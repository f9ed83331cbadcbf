/*
 * Fills ChoosePhoneDialogActivity's list and title fields with views found in the given source by
 * resource id. It returns an unbinder that sets both fields back to null.
 */
package net.bravidor.module.contacts.contact.mutilphones;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class ChoosePhoneDialogActivity$$ViewBinder<T extends net.bravidor.module.contacts.contact.mutilphones.ChoosePhoneDialogActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails if the id is absent from the source, and castView casts the result to
    // the field's type.
    target.mPhoneList = finder.castView(finder.<View>findRequiredView(source, R.id.phone_list, "field 'mPhoneList'"), R.id.phone_list, "field 'mPhoneList'");
    target.mTitle = finder.castView(finder.<View>findRequiredView(source, R.id.mutile_phone_choose_title, "field 'mTitle'"), R.id.mutile_phone_choose_title, "field 'mTitle'");
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends net.bravidor.module.contacts.contact.mutilphones.ChoosePhoneDialogActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clears the same two fields that bind assigned.
     */
    protected void clearBindings(T target) {
      target.mPhoneList = null;
      target.mTitle = null;
    }

    @Override
    public final void unbind() {
      // An unbinder works once, because it drops its target, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      target = null;
    }
  }
}
