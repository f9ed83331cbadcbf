/*
 * Binds the image, title and image mask of the fourth card layout holder and clears them again.
 * bind resolves the three ids in source through the Finder, casts and stores them in target, and
 * returns an unbinder whose single permitted unbind nulls those three fields.
 */
package net.bravidor.module.assistant.article.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class ArticleAdapter$CardTypeViewHolder_V4$$ViewBinder<T extends ArticleAdapter.CardTypeViewHolder_V4> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Only keeps target, so it is safe to build before the lookups.
    V4CardUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.card_item_image, "field 'image'");
    target.image = finder.castView(view, R.id.card_item_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.card_item_title, "field 'title'");
    target.title = finder.castView(view, R.id.card_item_title, "field 'title'");
    // The mask view is looked up like the image; a missing id stops bind with an exception naming
    // the field.
    view = finder.findRequiredView(source, R.id.card_item_mask, "field 'image_mask'");
    target.image_mask = finder.castView(view, R.id.card_item_mask, "field 'image_mask'");
    return unbinder;
  }

  protected V4CardUnbinder<T> createUnbinder(T target) {
    return new V4CardUnbinder<>(target);
  }

  protected static class V4CardUnbinder<T extends ArticleAdapter.CardTypeViewHolder_V4> implements Unbinder {
    private T target;

    protected V4CardUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws because target was cleared by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    protected void clearViews(T target) {
      target.image = null;
      target.title = null;
      target.image_mask = null;
    }
  }
}
