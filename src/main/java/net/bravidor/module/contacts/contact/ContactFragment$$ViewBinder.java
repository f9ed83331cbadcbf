/*
 * Binds three views of a ContactFragment from layout ids and returns an unbinder that clears them
 * again. bind looks up each required view through the Finder, casts it to the field's type and
 * stores it on the fragment. createUnbinder is the overridable hook that supplies the Unbinder.
 * The unbinder keeps the target until unbind runs, so a second unbind throws instead of doing
 * nothing.
 */
package net.bravidor.module.contacts.contact;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.bravidor.module.contacts.contact.library.LetterIndexView;
import net.bravidor.module.contacts.contact.library.SwipeMenuRecyclerView;

import bravidor.xphonefree.R;

public class ContactFragment$$ViewBinder<T extends ContactFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder holds the same target whose fields are filled below, so unbind clears exactly
    // these views.
    ContactUnbinder<T> unbinder = createUnbinder(target);
    target.mContactListView = (SwipeMenuRecyclerView) finder.castView(finder.findRequiredView(source, R.id.contact_list, "field 'mContactListView'"), R.id.contact_list, "field 'mContactListView'");
    target.mLetterIndex = (LetterIndexView) finder.castView(finder.findRequiredView(source, R.id.section_sidebar, "field 'mLetterIndex'"), R.id.section_sidebar, "field 'mLetterIndex'");
    target.mEmptyContent = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.empty_content_contact, "field 'mEmptyContent'"), R.id.empty_content_contact, "field 'mEmptyContent'");
    return unbinder;
  }

  protected ContactUnbinder<T> createUnbinder(T target) {
    return new ContactUnbinder<T>(target);
  }

  protected static class ContactUnbinder<T extends ContactFragment> implements Unbinder {
    private T target;

    protected ContactUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran; the final method keeps this check and the later
      // nulling of target around every releaseViews override.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    /**
     * Subclasses can override this to clear more fields, calling super to keep these three
     * cleared.
     */
    protected void releaseViews(T target) {
      target.mContactListView = null;
      target.mLetterIndex = null;
      target.mEmptyContent = null;
    }

  }
}
