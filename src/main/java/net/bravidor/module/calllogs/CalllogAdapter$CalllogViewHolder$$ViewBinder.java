/*
 * Connects the views of one call log row to CalllogViewHolder's fields, and clears them again
 * later. bind looks up each required view by id in the source view. Where the field has a narrower
 * type, it casts the view to that type, then assigns the field. It returns an unbinder tied to
 * that holder, and unbind sets the same seven fields back to null.
 */
package net.bravidor.module.calllogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.bravidor.widget.SimpleHLTextView;
import net.bravidor.widget.TextIconView;

import bravidor.xphonefree.R;

public class CalllogAdapter$CalllogViewHolder$$ViewBinder<T extends CalllogAdapter.CalllogViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first, and it is returned only after every field has been assigned.
    ViewBinderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.call_log_head, "field 'head'");
    target.head = (ImageView) finder.castView(view, R.id.call_log_head, "field 'head'");
    view = finder.findRequiredView(source, R.id.call_log_head_mask, "field 'head_mask'");
    // head_mask and line are declared as plain View, so their views are stored without a cast.
    target.head_mask = view;
    view = finder.findRequiredView(source, R.id.call_log_name, "field 'name'");
    target.name = (TextIconView) finder.castView(view, R.id.call_log_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.call_log_info, "field 'info'");
    target.info = (SimpleHLTextView) finder.castView(view, R.id.call_log_info, "field 'info'");
    view = finder.findRequiredView(source, R.id.call_log_time, "field 'time'");
    target.time = (TextView) finder.castView(view, R.id.call_log_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.left_arrow, "field 'arrow'");
    target.arrow = (ImageView) finder.castView(view, R.id.left_arrow, "field 'arrow'");
    view = finder.findRequiredView(source, R.id.sep_line, "field 'line'");
    target.line = view;
    return unbinder;
  }

  /**
   * Subclasses can override this hook to return an unbinder whose clearFields clears more fields.
   */
  protected ViewBinderUnbinder<T> createUnbinder(T target) {
    return new ViewBinderUnbinder<>(target);
  }

  protected static class ViewBinderUnbinder<T extends CalllogAdapter.CalllogViewHolder> implements Unbinder {
    /**
     * This is the holder whose fields unbind clears; it is set to null after the first unbind.
     */
    private T target;

    protected ViewBinderUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.head = null;
      target.head_mask = null;
      target.name = null;
      target.info = null;
      target.time = null;
      target.arrow = null;
      target.line = null;
    }

    @Override
    public final void unbind() {
      // A second call to unbind throws instead of clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }
  }
}
