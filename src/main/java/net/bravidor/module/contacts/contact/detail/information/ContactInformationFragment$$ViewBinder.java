/*
 * Connects ContactInformationFragment to its inflated views: bind finds the information list and
 * the empty-content layout by id, casts them and stores them in the fragment. The returned
 * unbinder sets both fields back to null, and it may do so only once.
 */
package net.bravidor.module.contacts.contact.detail.information;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class ContactInformationFragment$$ViewBinder<T extends ContactInformationFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InformationUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws when the id is missing from the source, and castView checks the view
    // type before the field is assigned.
    target.mContactInformationList = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.contact_information_list, "field 'mContactInformationList'"), R.id.contact_information_list, "field 'mContactInformationList'");
    target.mEmptyContent = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.empty_content_contact, "field 'mEmptyContent'"), R.id.empty_content_contact, "field 'mEmptyContent'");
    return unbinder;
  }

  protected InformationUnbinder<T> createUnbinder(T target) {
    return new InformationUnbinder<>(target);
  }

  protected static class InformationUnbinder<T extends ContactInformationFragment> implements Unbinder {
    private T target;

    protected InformationUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A repeated unbind throws because target was already set to null by the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    /**
     * This is an override hook; unbind calls it while it still holds the target.
     */
    protected void releaseViews(T target) {
      target.mContactInformationList = null;
      target.mEmptyContent = null;
    }
  }
}
