/*
 * Wires one contact filter row to its layout: bind finds eight required child views by id, casts
 * the typed ones to the field types and assigns them to the holder. The returned unbinder keeps
 * the holder until unbind nulls all eight fields and drops its own reference.
 */
package net.bravidor.module.setting.contactfilter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class ContactFilterAdapter$PhoneMaskViewHolder$$ViewBinder<T extends ContactFilterAdapter.PhoneMaskViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    ViewHolderUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when the id is missing from the row layout, and castView converts the
    // found view to the field's type. The quoted text names the field in the failure message.
    target.icon = finder.castView(finder.findRequiredView(source, R.id.setting_icon, "field 'icon'"), R.id.setting_icon, "field 'icon'");
    target.mask = finder.findRequiredView(source, R.id.setting_icon_mask, "field 'mask'");
    target.name = finder.castView(finder.findRequiredView(source, R.id.setting_text, "field 'name'"), R.id.setting_text, "field 'name'");
    target.info_text = finder.castView(finder.findRequiredView(source, R.id.setting_sub_text, "field 'info_text'"), R.id.setting_sub_text, "field 'info_text'");
    target.check_box = finder.castView(finder.findRequiredView(source, R.id.setting_checkbox, "field 'check_box'"), R.id.setting_checkbox, "field 'check_box'");
    target.number_text_1 = finder.castView(finder.findRequiredView(source, R.id.number_text_1, "field 'number_text_1'"), R.id.number_text_1, "field 'number_text_1'");
    target.number_text_2 = finder.castView(finder.findRequiredView(source, R.id.number_text_2, "field 'number_text_2'"), R.id.number_text_2, "field 'number_text_2'");
    target.line = finder.findRequiredView(source, R.id.sep_line, "field 'line'");
    return unbinder;
  }

  /**
   * Protected, so a subclass may override it to return its own unbinder before bind assigns any
   * field.
   */
  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    return new ViewHolderUnbinder<>(target);
  }

  protected static class ViewHolderUnbinder<T extends ContactFilterAdapter.PhoneMaskViewHolder> implements Unbinder {
    private T target;

    protected ViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so repeating the call throws instead of clearing
      // the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      target.icon = null;
      target.mask = null;
      target.name = null;
      target.info_text = null;
      target.check_box = null;
      target.number_text_1 = null;
      target.number_text_2 = null;
      target.line = null;
    }
  }
}
