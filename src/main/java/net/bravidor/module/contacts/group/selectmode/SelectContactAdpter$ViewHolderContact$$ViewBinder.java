/*
 * Binds the six views of one contact row to the fields of a SelectContactAdpter.ViewHolderContact
 * and returns an Unbinder that clears them again. bind looks up each view by id through the
 * Finder, casts the typed ones to ImageView or SimpleHLTextView, and stores every view in its
 * field. The Unbinder keeps the holder until unbind runs once; calling unbind a second time
 * throws.
 */
package net.bravidor.module.contacts.group.selectmode;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.bravidor.widget.SimpleHLTextView;

import bravidor.xphonefree.R;

public class SelectContactAdpter$ViewHolderContact$$ViewBinder<T extends SelectContactAdpter.ViewHolderContact> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup, so a subclass that overrides createUnbinder
    // receives the target before its fields are filled.
    ContactUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is missing from the source layout; the quoted field name
    // identifies which binding failed.
    view = finder.findRequiredView(source, R.id.contact_img, "field 'mContactImageView'");
    target.mContactImageView = (ImageView) finder.castView(view, R.id.contact_img, "field 'mContactImageView'");
    view = finder.findRequiredView(source, R.id.contact_img_mask, "field 'head_mask'");
    target.head_mask = view;
    view = finder.findRequiredView(source, R.id.contact_name, "field 'mContactName'");
    target.mContactName = (SimpleHLTextView) finder.castView(view, R.id.contact_name, "field 'mContactName'");
    view = finder.findRequiredView(source, R.id.contact_supplementary, "field 'mSupplementary'");
    target.mSupplementary = (SimpleHLTextView) finder.castView(view, R.id.contact_supplementary, "field 'mSupplementary'");
    view = finder.findRequiredView(source, R.id.check_select, "field 'mSelectbox'");
    target.mSelectbox = (ImageView) finder.castView(view, R.id.check_select, "field 'mSelectbox'");
    view = finder.findRequiredView(source, R.id.sep_line, "field 'line'");
    target.line = view;
    return unbinder;
  }

  /**
   * This factory is the hook a subclass can override to return a ContactUnbinder subclass with
   * extra cleanup.
   */
  protected ContactUnbinder<T> createUnbinder(T target) {
    return new ContactUnbinder<>(target);
  }

  protected static class ContactUnbinder<T extends SelectContactAdpter.ViewHolderContact> implements Unbinder {
    private T target;

    protected ContactUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulls exactly the six fields that bind assigned, so the holder no longer references the
     * row's views.
     */
    protected void unbindFields(T target) {
      target.mContactImageView = null;
      target.head_mask = null;
      target.mContactName = null;
      target.mSupplementary = null;
      target.mSelectbox = null;
      target.line = null;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so clearing a second time is refused rather than
      // ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }
  }
}
