/*
 * Binds the eleven views of one theme row into a SettingSkinViewHolder and returns an unbinder
 * that sets them all back to null. Each field is looked up by id as a required view. All but two
 * are cast to the field's widget type; the extra-info layout and the separator line stay plain
 * View and need no cast. The unbinder holds the holder until unbind, which nulls every field and
 * refuses a second call.
 */
package net.bravidor.module.setting.theme;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class SettingThemeAdapter$SettingSkinViewHolder$$ViewBinder<T extends SettingThemeAdapter.SettingSkinViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    SkinViewHolderUnbinder<T> unbinder = createUnbinder(target);
    // castView checks the found view against the field's type, so changing a widget's type in
    // skin_item_layout without changing the field fails here, at bind time.
    target.icon = finder.castView(finder.<View>findRequiredView(source, R.id.skin_head, "field 'icon'"), R.id.skin_head, "field 'icon'");
    target.name = finder.castView(finder.<View>findRequiredView(source, R.id.skin_name, "field 'name'"), R.id.skin_name, "field 'name'");
    target.info_text = finder.castView(finder.<View>findRequiredView(source, R.id.skin_info, "field 'info_text'"), R.id.skin_info, "field 'info_text'");
    target.star_img = finder.castView(finder.<View>findRequiredView(source, R.id.theme_star_img, "field 'star_img'"), R.id.theme_star_img, "field 'star_img'");
    target.star_text = finder.castView(finder.<View>findRequiredView(source, R.id.theme_star, "field 'star_text'"), R.id.theme_star, "field 'star_text'");
    target.price_img = finder.castView(finder.<View>findRequiredView(source, R.id.theme_price_img, "field 'price_img'"), R.id.theme_price_img, "field 'price_img'");
    target.price_text = finder.castView(finder.<View>findRequiredView(source, R.id.theme_price, "field 'price_text'"), R.id.theme_price, "field 'price_text'");
    target.color_grid = finder.castView(finder.<View>findRequiredView(source, R.id.skin_color_grid, "field 'color_grid'"), R.id.skin_color_grid, "field 'color_grid'");
    target.snap_grid = finder.castView(finder.<View>findRequiredView(source, R.id.skin_snap_grid, "field 'snap_grid'"), R.id.skin_snap_grid, "field 'snap_grid'");
    target.extro_info_layout = finder.findRequiredView(source, R.id.theme_extro_layout, "field 'extro_info_layout'");
    target.line = finder.findRequiredView(source, R.id.sep_line, "field 'line'");
    return unbinder;
  }

  /**
   * Kept as an overridable factory so a subclass binder can return an unbinder that clears further
   * fields through unbindViews.
   */
  protected SkinViewHolderUnbinder<T> createUnbinder(T target) {
    return new SkinViewHolderUnbinder<T>(target);
  }

  protected static class SkinViewHolderUnbinder<T extends SettingThemeAdapter.SettingSkinViewHolder> implements Unbinder {
    private T target;

    protected SkinViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is dropped after the first unbind, so a null target means the views were
      // already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      this.target = null;
    }

    protected void unbindViews(T target) {
      target.icon = null;
      target.name = null;
      target.info_text = null;
      target.star_img = null;
      target.star_text = null;
      target.price_img = null;
      target.price_text = null;
      target.color_grid = null;
      target.snap_grid = null;
      target.extro_info_layout = null;
      target.line = null;
    }
  }
}
