/*
 * Wires the theme settings activity's list, title bar and preview image to their layout ids, then
 * returns an unbinder that clears them again. bind looks up each id through the Finder as a
 * required view and casts it to the field's declared type. It gets the unbinder from
 * createUnbinder, so a subclass can supply its own.
 */
package net.bravidor.module.setting.theme;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class SettingThemeActivity$$ViewBinder<T extends SettingThemeActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    target.mlist = finder.castView(finder.<View>findRequiredView(source, R.id.theme_list, "field 'mlist'"), R.id.theme_list, "field 'mlist'");
    target.title_layout = finder.findRequiredView(source, R.id.title_layout, "field 'title_layout'");
    target.snap_view = finder.castView(finder.<View>findRequiredView(source, R.id.theme_preview_snap, "field 'snap_view'"), R.id.theme_preview_snap, "field 'snap_view'");
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends SettingThemeActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // unbind works only once: it drops its target afterwards, so a second call throws here
      // instead of touching the activity again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      this.target = null;
    }

    protected void unbindViews(T target) {
      target.mlist = null;
      target.title_layout = null;
      target.snap_view = null;
    }
  }
}
