/*
 * Binds the four views of a CardAdapter.CardTypeViewHolder_FUNCITON to its public fields through
 * Butter Knife, and returns an Unbinder that sets them back to null. bind looks up each id in the
 * source, casts it to the field's type and stores it. The Unbinder keeps the holder only until its
 * single unbind.
 */
package net.bravidor.module.assistant.card;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class CardAdapter$CardTypeViewHolder_FUNCITON$$ViewBinder<T extends CardAdapter.CardTypeViewHolder_FUNCITON> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    CardAdapter$CardTypeViewHolder_FUNCITON$$ViewBinder.FunctionViewBinderUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws if the id is absent from source, and castView throws if the view is
    // not a TextView, so a layout that drops or retypes one of these views fails here at bind
    // time.
    target.tv_got_it = finder.castView(finder.findRequiredView(source, R.id.tv_got_it, "field 'tv_got_it'"), R.id.tv_got_it, "field 'tv_got_it'");
    target.tv_title = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
    target.tv_context = finder.castView(finder.findRequiredView(source, R.id.tv_context, "field 'tv_context'"), R.id.tv_context, "field 'tv_context'");
    // ll_main is a plain View field, so it is stored without a cast.
    target.ll_main = finder.findRequiredView(source, R.id.ll_main, "field 'll_main'");
    return unbinder;
  }

  protected FunctionViewBinderUnbinder<T> createUnbinder(T target) {
    return new FunctionViewBinderUnbinder<>(target);
  }

  protected static class FunctionViewBinderUnbinder<T extends CardAdapter.CardTypeViewHolder_FUNCITON> implements Unbinder {
    private T target;

    protected FunctionViewBinderUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.tv_got_it = null;
      target.tv_title = null;
      target.tv_context = null;
      target.ll_main = null;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first one sets target to null after clearing the
      // fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }
  }
}
