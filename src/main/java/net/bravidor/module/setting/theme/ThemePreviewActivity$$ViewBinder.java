/*
 * Binds ThemePreviewActivity's mPager and mIndicator to the preview_pager and ad_indicator views
 * and returns an Unbinder that clears them. Each lookup uses findRequiredView, so a missing id
 * fails during binding instead of leaving a null field.
 */
package net.bravidor.module.setting.theme;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class ThemePreviewActivity$$ViewBinder<T extends ThemePreviewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    target.mPager = finder.castView(finder.findRequiredView(source, R.id.preview_pager, "field 'mPager'"), R.id.preview_pager, "field 'mPager'");
    target.mIndicator = finder.castView(finder.findRequiredView(source, R.id.ad_indicator, "field 'mIndicator'"), R.id.ad_indicator, "field 'mIndicator'");
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends ThemePreviewActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.mPager = null;
      target.mIndicator = null;
    }

    /**
     * Works only once: it nulls both view fields, then drops its target, so a second call throws
     * IllegalStateException.
     */
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }
  }
}
