/*
 * Binds the SettingPickSimDialogActivity dialog layout to its fields through ButterKnife's
 * internal binder API. Each of the four SIM selectors is looked up as a required view, cast into
 * its TextView field, and given a debouncing listener that calls the matching onClickSim method.
 * The save checkbox and the phone input are bound without listeners. The returned unbinder keeps
 * the selector views so unbind can clear their listeners and null every bound field. Calling
 * unbind twice throws IllegalStateException.
 */
package net.bravidor.module.dualsim;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class SettingPickSimDialogActivity$$ViewBinder<T extends SettingPickSimDialogActivity> implements ViewBinder<T> {
  /**
   * SettingPickSimDialogActivity.showDialog calls this through ButterKnife.bind with the freshly
   * inflated dialog content as the source. Each call installs a new set of listeners on that
   * content.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.sim_selector1, "field 'selector1' and method 'onClickSim1'");
    target.selector1 = finder.castView(view, R.id.sim_selector1, "field 'selector1'");
    unbinder.sim1View = view;
    // Because of the debouncing, a click that comes before the previous one has been handled is
    // dropped. This keeps a double tap from calling chooseSim twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSim1();
      }
    });
    view = finder.findRequiredView(source, R.id.sim_selector2, "field 'selector2' and method 'onClickSim2'");
    target.selector2 = finder.castView(view, R.id.sim_selector2, "field 'selector2'");
    unbinder.sim2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSim2();
      }
    });
    view = finder.findRequiredView(source, R.id.sim_selector3, "field 'selector3' and method 'onClickSim3'");
    target.selector3 = finder.castView(view, R.id.sim_selector3, "field 'selector3'");
    unbinder.sim3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSim3();
      }
    });
    view = finder.findRequiredView(source, R.id.sim_selector4, "field 'selector4' and method 'onClickSim4'");
    target.selector4 = finder.castView(view, R.id.sim_selector4, "field 'selector4'");
    unbinder.sim4View = view;
    // The fourth selector calls onClickSim4, which chooses SimSlot.SIM_SELECT rather than a fourth
    // physical slot.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSim4();
      }
    });
    // The missing-view message names the field. A layout without R.id.save or R.id.phone_input
    // therefore fails binding even in modes that hide those views.
    target.mBox = finder.castView(finder.findRequiredView(source, R.id.save, "field 'mBox'"), R.id.save, "field 'mBox'");
    target.mEditText = finder.castView(finder.findRequiredView(source, R.id.phone_input, "field 'mEditText'"), R.id.phone_input, "field 'mEditText'");
    return unbinder;
  }

  /**
   * This is protected so a subclass can supply an unbinder that releases more views.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  protected static class ViewUnbinder<T extends SettingPickSimDialogActivity> implements Unbinder {
    private T target;

    View sim1View;

    View sim2View;

    View sim3View;

    View sim4View;

    /**
     * The target is held only until unbind, so the activity can be released afterwards.
     */
    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Because target is set to null right after releasing, the null check makes every call after
      // the first throw.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    /**
     * The stored views are used to clear listeners because the target's fields are nulled in the
     * same pass.
     */
    protected void releaseViews(T target) {
      sim1View.setOnClickListener(null);
      target.selector1 = null;
      sim2View.setOnClickListener(null);
      target.selector2 = null;
      sim3View.setOnClickListener(null);
      target.selector3 = null;
      sim4View.setOnClickListener(null);
      target.selector4 = null;
      target.mBox = null;
      target.mEditText = null;
    }
  }
}
