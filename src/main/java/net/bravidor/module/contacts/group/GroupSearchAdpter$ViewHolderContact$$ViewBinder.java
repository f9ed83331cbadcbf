/*
 * Binds and releases the six view fields of a GroupSearchAdpter.ViewHolderContact. bind looks up
 * each required view by resource id in the source view and casts it when the field is narrower
 * than View. It stores the views on the target and returns an unbinder that later sets the same
 * fields to null. unbind works once; a second call throws IllegalStateException because the target
 * reference is cleared after the first release.
 */
package net.bravidor.module.contacts.group;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class GroupSearchAdpter$ViewHolderContact$$ViewBinder<T extends GroupSearchAdpter.ViewHolderContact> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    ViewHolderUnbinder<T> unbinder = createUnbinder(target);
    // The quoted text names the field in the error raised when the layout lacks this id; castView
    // then converts the found view to the field's declared type.
    target.mContactImageView = finder.castView(finder.findRequiredView(source, R.id.contact_img, "field 'mContactImageView'"), R.id.contact_img, "field 'mContactImageView'");
    target.head_mask = finder.findRequiredView(source, R.id.contact_img_mask, "field 'head_mask'");
    target.mContactName = finder.castView(finder.findRequiredView(source, R.id.contact_name, "field 'mContactName'"), R.id.contact_name, "field 'mContactName'");
    target.mSupplementary = finder.castView(finder.findRequiredView(source, R.id.contact_supplementary, "field 'mSupplementary'"), R.id.contact_supplementary, "field 'mSupplementary'");
    target.mSelectbox = finder.castView(finder.findRequiredView(source, R.id.check_select, "field 'mSelectbox'"), R.id.check_select, "field 'mSelectbox'");
    target.line = finder.findRequiredView(source, R.id.sep_line, "field 'line'");
    return unbinder;
  }

  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    return new ViewHolderUnbinder<>(target);
  }

  protected static class ViewHolderUnbinder<T extends GroupSearchAdpter.ViewHolderContact> implements Unbinder {
    private T target;

    protected ViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      // Dropping the target here is what makes any later unbind call hit the exception above.
      this.target = null;
    }

    protected void releaseViews(T target) {
      target.mContactImageView = null;
      target.head_mask = null;
      target.mContactName = null;
      target.mSupplementary = null;
      target.mSelectbox = null;
      target.line = null;
    }
  }
}
