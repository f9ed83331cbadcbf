/*
 * Binds a mask row's icon, two text views and separator line to the view holder's fields, and
 * returns an unbinder that clears them. bind looks up each view by id in source as a required
 * view, casts the icon and texts to their widget types and returns the unbinder built by
 * createUnbinder.
 */
package net.bravidor.module.setting.dualsim.phone_mask;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class PhoneMaskAdapter$PhoneMaskViewHolder$$ViewBinder<T extends PhoneMaskAdapter.PhoneMaskViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.contact_assoc_head, "field 'icon'");
    target.icon = (ImageView) finder.castView(view, R.id.contact_assoc_head, "field 'icon'");
    view = finder.findRequiredView(source, R.id.contact_assoc_name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.contact_assoc_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.contact_assoc_info, "field 'info_text'");
    target.info_text = (TextView) finder.castView(view, R.id.contact_assoc_info, "field 'info_text'");
    view = finder.findRequiredView(source, R.id.sep_line, "field 'line'");
    target.line = view;
    return unbinder;
  }

  /**
   * Protected so a subclass can return its own unbinder, for example one whose unbindViews also
   * clears extra fields.
   */
  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    return new ViewHolderUnbinder<>(target);
  }

  protected static class ViewHolderUnbinder<T extends PhoneMaskAdapter.PhoneMaskViewHolder> implements Unbinder {
    private T target;

    protected ViewHolderUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.icon = null;
      target.name = null;
      target.info_text = null;
      target.line = null;
    }

    @Override
    public final void unbind() {
      // unbind works once: after clearing the four fields it drops the holder, so a repeat call
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }
  }
}
