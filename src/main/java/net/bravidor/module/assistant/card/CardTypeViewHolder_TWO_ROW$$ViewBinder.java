/*
 * Butter Knife binder that finds the required grid view by id in the source, casts it and stores
 * it in the holder's gv_card field. It then returns an unbinder that clears that field again.
 */
package net.bravidor.module.assistant.card;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.bravidor.widget.MyGridView;

import bravidor.xphonefree.R;

public class CardTypeViewHolder_TWO_ROW$$ViewBinder<T extends CardTypeViewHolder_TWO_ROW> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted field name if the layout lacks this id, so the holder
    // never runs with a null grid.
    target.gv_card = finder.castView(view = finder.findRequiredView(source, R.id.gv_card, "field 'gv_card'"), R.id.gv_card, "field 'gv_card'");
    return unbinder;
  }

  protected CardTypeUnbinder<T> createUnbinder(T target) {
    return new CardTypeUnbinder<T>(target);
  }

  protected static class CardTypeUnbinder<T extends CardTypeViewHolder_TWO_ROW> implements Unbinder {
    private T target;

    protected CardTypeUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so a second call lands here.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      releaseViews(target);
      target = null;
    }

    protected void releaseViews(T target) {
      target.gv_card = null;
    }
  }
}
