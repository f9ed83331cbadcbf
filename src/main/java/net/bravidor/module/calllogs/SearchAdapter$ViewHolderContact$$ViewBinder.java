/*
 * Binds the six view fields of a SearchAdapter.ViewHolderContact to views found by id under a
 * source: the photo, its mask, the name, the supplementary text, the select box and the separator.
 * bind looks each one up through the Finder and casts where the field is not a plain View. It
 * returns an unbinder whose unbind nulls the fields once; a second unbind throws
 * IllegalStateException.
 */
package net.bravidor.module.calllogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class SearchAdapter$ViewHolderContact$$ViewBinder<T extends SearchAdapter.ViewHolderContact> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    SearchAdapter$ViewHolderContact$$ViewBinder.ViewHolderContactUnbinder<T>  unbinder = createUnbinder(target);

        // findRequiredView takes the field description so a missing id can be reported by name,
        // and castView then converts the view to the declared field type.
        target.mContactImageView= finder.castView(finder.findRequiredView(source, R.id.contact_img, "field 'mContactImageView'"), R.id.contact_img, "field 'mContactImageView'");
        target.head_mask=finder.findRequiredView(source, R.id.contact_img_mask, "field 'head_mask'");
        target.mContactName=finder.castView(finder.findRequiredView(source, R.id.contact_name, "field 'mContactName'"),
              R.id.contact_name, "field 'mContactName'");
        target.mSupplementary=finder.castView(finder.findRequiredView(source, R.id.contact_supplementary, "field 'mSupplementary'"),
              R.id.contact_supplementary, "field 'mSupplementary'");
      target.mSelectbox=finder.castView(finder.findRequiredView(source, R.id.check_select, "field 'mSelectbox'"),
              R.id.check_select, "field 'mSelectbox'");
      target.line=finder.findRequiredView(source, R.id.sep_line, "field 'line'");
      return unbinder;
    }

  protected SearchAdapter$ViewHolderContact$$ViewBinder.ViewHolderContactUnbinder<T> createUnbinder(T target) {
        return new SearchAdapter$ViewHolderContact$$ViewBinder.ViewHolderContactUnbinder<>(target);
    }

  protected static class ViewHolderContactUnbinder<T extends SearchAdapter.ViewHolderContact>
            implements Unbinder {
        private T target;
        protected ViewHolderContactUnbinder(T target) {
            this.target=target;
        }
        /**
         * Nulls the same six fields that bind sets, so the two must stay in step.
         */
        protected void clearFields(T target) {
            target.mContactImageView=null;
            target.head_mask=null;
            target.mContactName=null;
            target.mSupplementary=null;
            target.mSelectbox=null;
            target.line=null;
        }
        @Override
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
                clearFields(target);
                // Clearing target afterwards marks the bindings as released.
                target=null;
        }
    }
}
