/*
 * Binds the five view fields of a SearchAdapter.ViewHolderAction to views found by id: the name,
 * info, icon, icon mask and separator. It returns an unbinder that nulls them again. Lookups go
 * through the Finder, and unbind may run only once before it throws.
 */
package net.bravidor.module.calllogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class SearchAdapter$ViewHolderAction$$ViewBinder<T extends SearchAdapter.ViewHolderAction> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    SearchAdapter$ViewHolderAction$$ViewBinder.ViewHolderActionUnbinder<T>  unbinder = createUnbinder(target);

        target.name=finder.castView(finder.findRequiredView(source, R.id.action_name, "field 'name'"),
              R.id.action_name, "field 'name'");
        target.info=finder.castView(finder.findRequiredView(source, R.id.action_info, "field 'info'"),
              R.id.action_info, "field 'info'");
      target.head= finder.castView(finder.findRequiredView(source, R.id.action_icon, "field 'head'"), R.id.action_icon, "field 'head'");
      // mask and line are plain View fields, so they are looked up without a cast.
      target.mask=finder.findRequiredView(source, R.id.action_icon_mask, "field 'mask'");

      target.line=finder.findRequiredView(source, R.id.sep_line, "field 'line'");
      return unbinder;
    }

  protected SearchAdapter$ViewHolderAction$$ViewBinder.ViewHolderActionUnbinder<T> createUnbinder(T target) {
        return new SearchAdapter$ViewHolderAction$$ViewBinder.ViewHolderActionUnbinder<>(target);
    }

  protected static class ViewHolderActionUnbinder<T extends SearchAdapter.ViewHolderAction>
            implements Unbinder {
        private T target;
        protected ViewHolderActionUnbinder(T target) {
            this.target=target;
        }
        /**
         * Clears exactly the five fields that bind set.
         */
        protected void clearFields(T target) {
            target.name=null;
            target.info=null;
            target.head=null;
            target.mask=null;
            target.line=null;
        }
        @Override
        public final void unbind() {
            // A null target means unbind already ran, so a second call throws
            // IllegalStateException.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
                clearFields(target);
                target=null;
        }
    }
}
