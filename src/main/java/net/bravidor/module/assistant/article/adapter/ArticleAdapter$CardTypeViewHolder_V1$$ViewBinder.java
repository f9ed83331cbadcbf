/*
 * Binds the six views of the first card layout holder and clears them on unbind. bind resolves
 * each id in source with the Finder, casts it to the field's declared type and writes it into
 * target, returning an unbinder built from target at the start. The unbinder's unbind runs
 * clearViews over the same six fields and then forgets target, so it can be used only once.
 */
package net.bravidor.module.assistant.article.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class ArticleAdapter$CardTypeViewHolder_V1$$ViewBinder<T extends ArticleAdapter.CardTypeViewHolder_V1> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first because it only stores target; every lookup below writes into target's fields
    // directly.
    V1CardUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A missing id makes findRequiredView throw with the quoted field name, so bind either sets
    // all six fields or stops with an exception.
    view = finder.findRequiredView(source, R.id.card_item_image, "field 'image'");
    target.image = finder.castView(view, R.id.card_item_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.card_item_title, "field 'title'");
    target.title = finder.castView(view, R.id.card_item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.card_item_content, "field 'desc'");
    target.desc = finder.castView(view, R.id.card_item_content, "field 'desc'");
    view = finder.findRequiredView(source, R.id.card_item_source, "field 'source'");
    target.source = finder.castView(view, R.id.card_item_source, "field 'source'");
    view = finder.findRequiredView(source, R.id.card_item1_layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.card_item1_layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.card_item1_text_layout, "field 'text_layout'");
    target.text_layout = finder.castView(view, R.id.card_item1_text_layout, "field 'text_layout'");
    return unbinder;
  }

  /**
   * Overridable hook so a subclass can supply an unbinder that clears more fields.
   */
  protected V1CardUnbinder<T> createUnbinder(T target) {
    return new V1CardUnbinder<>(target);
  }

  protected static class V1CardUnbinder<T extends ArticleAdapter.CardTypeViewHolder_V1> implements Unbinder {
    private T target;

    protected V1CardUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The null check on target makes a repeated unbind throw rather than silently succeed.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    /**
     * Nulls the same six fields bind assigned, so the list holds no stale views after unbind.
     */
    protected void clearViews(T target) {
      target.image = null;
      target.title = null;
      target.desc = null;
      target.source = null;
      target.layout = null;
      target.text_layout = null;
    }
  }
}
