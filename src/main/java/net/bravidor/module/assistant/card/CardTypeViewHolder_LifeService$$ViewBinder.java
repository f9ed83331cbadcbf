/*
 * Binds the gv_card grid, a MyGridView, into a CardTypeViewHolder_LifeService and returns an
 * Unbinder that clears it. The lookup throws if the id is absent or the view is of another type.
 */
package net.bravidor.module.assistant.card;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.bravidor.widget.MyGridView;

import bravidor.xphonefree.R;

public class CardTypeViewHolder_LifeService$$ViewBinder<T extends CardTypeViewHolder_LifeService> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    LifeServiceViewBinderUnbinder<T> unbinder = createUnbinder(target);
    target.gv_card = finder.castView(finder.findRequiredView(source, R.id.gv_card, "field 'gv_card'"), R.id.gv_card, "field 'gv_card'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can supply its own Unbinder.
   */
  protected LifeServiceViewBinderUnbinder<T> createUnbinder(T target) {
    return new LifeServiceViewBinderUnbinder<>(target);
  }

  protected static class LifeServiceViewBinderUnbinder<T extends CardTypeViewHolder_LifeService> implements Unbinder {
    private T target;

    protected LifeServiceViewBinderUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.gv_card = null;
    }

    @Override
    public final void unbind() {
      // Only one unbind is allowed; the first clears gv_card and nulls target, so a repeat throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }
  }
}
