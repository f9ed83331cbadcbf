/*
 * Fills a PhoneMaskViewHolder's icon, name, info_text and line fields from views found by id in
 * the item layout, casting each typed field, and returns an unbinder that clears all four. Every
 * lookup is required, so an item layout missing any of these ids fails at bind time with the
 * quoted field name.
 */
package net.bravidor.module.setting.phoneformat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class PhoneFormatAdapter$PhoneMaskViewHolder$$ViewBinder<T extends PhoneFormatAdapter.PhoneMaskViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    PhoneMaskUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.contact_assoc_head, "field 'icon'");
    target.icon = finder.castView(view, R.id.contact_assoc_head, "field 'icon'");
    view = finder.findRequiredView(source, R.id.contact_assoc_name, "field 'name'");
    target.name = finder.castView(view, R.id.contact_assoc_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.contact_assoc_info, "field 'info_text'");
    target.info_text = finder.castView(view, R.id.contact_assoc_info, "field 'info_text'");
    view = finder.findRequiredView(source, R.id.sep_line, "field 'line'");
    // line is declared as a plain View, so the found view is assigned without a cast.
    target.line = view;
    return unbinder;
  }

  protected PhoneMaskUnbinder<T> createUnbinder(T target) {
    return new PhoneMaskUnbinder<T>(target);
  }

  protected static class PhoneMaskUnbinder<T extends PhoneFormatAdapter.PhoneMaskViewHolder> implements Unbinder {
    private T target;

    protected PhoneMaskUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The unbinder drops its target after clearing, so only the first unbind succeeds and later
      // calls throw instead of nulling the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      this.target = null;
    }

    protected void clearViews(T target) {
      target.icon = null;
      target.name = null;
      target.info_text = null;
      target.line = null;
    }
  }
}
