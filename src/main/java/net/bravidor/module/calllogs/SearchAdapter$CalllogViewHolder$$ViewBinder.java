/*
 * Binds the seven view fields of a SearchAdapter.CalllogViewHolder to views found by id under a
 * source, and returns an unbinder that nulls them again. bind looks up each id through the Finder
 * and casts to the field's type where needed. unbind clears the fields once and throws
 * IllegalStateException on a second call.
 */
package net.bravidor.module.calllogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class SearchAdapter$CalllogViewHolder$$ViewBinder<T extends SearchAdapter.CalllogViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    SearchAdapter$CalllogViewHolder$$ViewBinder.CalllogViewHolderUnbinder<T>  unbinder = createUnbinder(target);

        // Each lookup passes its field name, so a missing view is reported by that name. head_mask
        // and line are plain View fields, so they skip castView.
        target.head= finder.castView(finder.findRequiredView(source, R.id.call_log_head, "field 'head'"), R.id.call_log_head, "field 'head'");
        target.head_mask=finder.findRequiredView(source, R.id.call_log_head_mask, "field 'head_mask'");
        target.name=finder.castView(finder.findRequiredView(source, R.id.call_log_name, "field 'name'"),
              R.id.call_log_name, "field 'name'");
        target.info=finder.castView(finder.findRequiredView(source, R.id.call_log_info, "field 'info'"),
              R.id.call_log_info, "field 'info'");

      target.time=finder.castView(finder.findRequiredView(source, R.id.call_log_time, "field 'time'"),
              R.id.call_log_time, "field 'time'");
      target.arrow=finder.castView(finder.findRequiredView(source, R.id.left_arrow, "field 'arrow'"),
              R.id.left_arrow, "field 'arrow'");
      target.line=finder.findRequiredView(source, R.id.sep_line, "field 'line'");
      return unbinder;
    }

  protected SearchAdapter$CalllogViewHolder$$ViewBinder.CalllogViewHolderUnbinder<T> createUnbinder(T target) {
        return new SearchAdapter$CalllogViewHolder$$ViewBinder.CalllogViewHolderUnbinder<T>(target);
    }

  protected static class CalllogViewHolderUnbinder<T extends SearchAdapter.CalllogViewHolder>
            implements Unbinder {
        private T target;
        protected CalllogViewHolderUnbinder(T target) {
            this.target=target;
        }
        /**
         * Must null the same fields that bind sets, so a field added to bind needs a matching line
         * here.
         */
        protected void clearFields(T target) {
            target.head=null;
            target.head_mask=null;
            target.name=null;
            target.info=null;
            target.time=null;
            target.arrow=null;
            target.line=null;
        }
        @Override
        public final void unbind() {
            // target doubles as the bound flag: it is nulled after clearing, so a repeated call
            // fails instead of clearing twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
                clearFields(target);
                target=null;
        }
    }
}
