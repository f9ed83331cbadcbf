/*
 * Fills a ViewHolderPhone's icon, type and number fields with views found in the given source by
 * resource id. It returns an unbinder that sets all three fields back to null.
 */
package net.bravidor.module.contacts.contact.mutilphones;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class MutilPhoneAdpter$ViewHolderPhone$$ViewBinder<T extends net.bravidor.module.contacts.contact.mutilphones.MutilPhoneAdpter.ViewHolderPhone> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ViewHolderUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when the id is missing, and castView casts the view to the field's
    // type.
    target.mIcon = finder.castView(finder.<View>findRequiredView(source, R.id.phone_icon, "field 'mIcon'"), R.id.phone_icon, "field 'mIcon'");
    target.mType = finder.castView(finder.<View>findRequiredView(source, R.id.phone_type, "field 'mType'"), R.id.phone_type, "field 'mType'");
    target.mNum = finder.castView(finder.<View>findRequiredView(source, R.id.phone_num, "field 'mNum'"), R.id.phone_num, "field 'mNum'");
    return unbinder;
  }

  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    return new ViewHolderUnbinder<T>(target);
  }

  protected static class ViewHolderUnbinder<T extends net.bravidor.module.contacts.contact.mutilphones.MutilPhoneAdpter.ViewHolderPhone> implements Unbinder {
    private T target;

    protected ViewHolderUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clears the same three fields that bind assigned.
     */
    protected void clearBindings(T target) {
      target.mIcon = null;
      target.mType = null;
      target.mNum = null;
    }

    @Override
    public final void unbind() {
      // The target is dropped after the first unbind, so calling it again throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      target = null;
    }
  }
}
