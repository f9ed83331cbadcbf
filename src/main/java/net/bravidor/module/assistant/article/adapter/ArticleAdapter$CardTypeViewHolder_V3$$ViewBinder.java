/*
 * Binds the title, source and three image views of the three-image card holder and clears them
 * later. bind resolves each id in source through the Finder, casts it to the field type and stores
 * it in target, then returns an unbinder created at the start. That unbinder's unbind nulls the
 * five fields once and then drops target.
 */
package net.bravidor.module.assistant.article.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class ArticleAdapter$CardTypeViewHolder_V3$$ViewBinder<T extends ArticleAdapter.CardTypeViewHolder_V3> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Only stores target, so it can be created before any view is looked up.
    V3CardUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.card_item_title, "field 'title'");
    target.title = finder.castView(view, R.id.card_item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.card_item_source, "field 'source'");
    target.source = finder.castView(view, R.id.card_item_source, "field 'source'");
    // The left, center and right images are looked up by separate ids; each missing id makes the
    // Finder throw with the quoted field name.
    view = finder.findRequiredView(source, R.id.card_item_image_left, "field 'imageLeft'");
    target.imageLeft = finder.castView(view, R.id.card_item_image_left, "field 'imageLeft'");
    view = finder.findRequiredView(source, R.id.card_item_image_center, "field 'imageCenter'");
    target.imageCenter = finder.castView(view, R.id.card_item_image_center, "field 'imageCenter'");
    view = finder.findRequiredView(source, R.id.card_item_image_right, "field 'imageRight'");
    target.imageRight = finder.castView(view, R.id.card_item_image_right, "field 'imageRight'");
    return unbinder;
  }

  /**
   * Subclasses can override this to return an unbinder with extra clearing.
   */
  protected V3CardUnbinder<T> createUnbinder(T target) {
    return new V3CardUnbinder<>(target);
  }

  protected static class V3CardUnbinder<T extends ArticleAdapter.CardTypeViewHolder_V3> implements Unbinder {
    private T target;

    protected V3CardUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is null after the first call, which turns a repeated unbind into an exception.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    /**
     * Nulls exactly the five fields bind filled.
     */
    protected void clearViews(T target) {
      target.title = null;
      target.source = null;
      target.imageLeft = null;
      target.imageCenter = null;
      target.imageRight = null;
    }
  }
}
