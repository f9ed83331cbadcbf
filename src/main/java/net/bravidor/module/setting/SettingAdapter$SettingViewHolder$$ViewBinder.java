/*
 * Binds the seven view fields of a SettingViewHolder to child views found in a source object by
 * resource id, and returns an unbinder that later sets those same fields to null. bind has to run
 * before the unbinder is used. The unbinder keeps the holder only until the first unbind call, so
 * the fields are cleared exactly once.
 */
package net.bravidor.module.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

/**
 * Setting Adapter<br>
 * ViewHolder的ButterKnife的ViewBinder
 */
public class SettingAdapter$SettingViewHolder$$ViewBinder<T extends SettingAdapter.SettingViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    ViewHolderUnbinder<T> unbinder = createUnbinder(target);
    // Each lookup passes a field description, which the ButterKnife finder puts in its error
    // message when the view is missing or has the wrong type.
    target.icon = (ImageView) finder.castView(finder.findRequiredView(source, R.id.setting_icon, "field 'icon'"), R.id.setting_icon, "field 'icon'");
    // mask and line are stored as plain View, so no cast is needed.
    target.mask = finder.findRequiredView(source, R.id.setting_icon_mask, "field 'mask'");
    target.name = (TextView) finder.castView(finder.findRequiredView(source, R.id.setting_text, "field 'name'"), R.id.setting_text, "field 'name'");
    target.info_text = (TextView) finder.castView(finder.findRequiredView(source, R.id.setting_sub_text, "field 'info_text'"), R.id.setting_sub_text, "field 'info_text'");
    target.checkBox = (CheckBox) finder.castView(finder.findRequiredView(source, R.id.setting_checkbox, "field 'checkBox'"), R.id.setting_checkbox, "field 'checkBox'");
    target.pro_icon = (ImageView) finder.castView(finder.findRequiredView(source, R.id.setting_pro, "field 'pro_icon'"), R.id.setting_pro, "field 'pro_icon'");
    target.line = finder.findRequiredView(source, R.id.sep_line, "field 'line'");
    return unbinder;
  }

  /**
   * Kept as a protected factory so a subclass can return an unbinder that clears more fields.
   */
  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    return new ViewHolderUnbinder<>(target);
  }

  /**
   * ViewHolder的Unbinder<br>
   * unbind时通过{@link #unbindFields(SettingAdapter.SettingViewHolder)}清空绑定的控件
   */
  protected static class ViewHolderUnbinder<T extends SettingAdapter.SettingViewHolder> implements Unbinder {
    private T holder;

    protected ViewHolderUnbinder(T target) {
      this.holder = target;
    }

    protected void unbindFields(T holder) {
      holder.icon = null;
      holder.mask = null;
      holder.name = null;
      holder.info_text = null;
      holder.checkBox = null;
      holder.pro_icon = null;
      holder.line = null;

    }

    @Override
    public final void unbind() {
      // holder is set to null after the first unbind, so a second call fails here instead of
      // clearing a holder twice.
      if (holder == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(holder);
      holder = null;
    }
  }
}
