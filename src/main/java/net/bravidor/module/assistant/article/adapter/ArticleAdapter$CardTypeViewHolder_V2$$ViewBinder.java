/*
 * Binds the seven views of the second card layout holder, including the image container and the
 * content-type badge container, and releases them later. bind finds each id in source with the
 * Finder, casts it to the field type and assigns it to target, then returns an unbinder made
 * before the lookups. unbind on that unbinder nulls all seven fields once; target is cleared
 * afterwards so a second call fails.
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

public class ArticleAdapter$CardTypeViewHolder_V2$$ViewBinder<T extends ArticleAdapter.CardTypeViewHolder_V2> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Made before the lookups since it only holds target; the Finder results are written into
    // target itself.
    V2CardUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The two RelativeLayout fields are resolved first; each lookup throws with the quoted name if
    // the id is absent, so no field is left null after a normal return.
    view = finder.findRequiredView(source, R.id.card_item_layout, "field 'imageLayout'");
    target.imageLayout = finder.castView(view, R.id.card_item_layout, "field 'imageLayout'");
    view = finder.findRequiredView(source, R.id.card_item_image_layout, "field 'typeLayout'");
    target.typeLayout = finder.castView(view, R.id.card_item_image_layout, "field 'typeLayout'");
    view = finder.findRequiredView(source, R.id.card_item_image, "field 'image'");
    target.image = finder.castView(view, R.id.card_item_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.card_item_type, "field 'imageType'");
    target.imageType = finder.castView(view, R.id.card_item_type, "field 'imageType'");
    view = finder.findRequiredView(source, R.id.card_item_title, "field 'title'");
    target.title = finder.castView(view, R.id.card_item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.card_item_content, "field 'desc'");
    target.desc = finder.castView(view, R.id.card_item_content, "field 'desc'");
    view = finder.findRequiredView(source, R.id.card_item_source, "field 'source'");
    target.source = finder.castView(view, R.id.card_item_source, "field 'source'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can substitute an unbinder that clears additional fields.
   */
  protected V2CardUnbinder<T> createUnbinder(T target) {
    return new V2CardUnbinder<>(target);
  }

  protected static class V2CardUnbinder<T extends ArticleAdapter.CardTypeViewHolder_V2> implements Unbinder {
    private T target;

    protected V2CardUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind target is null, so calling unbind again throws instead of clearing
      // the holder twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    /**
     * Clears the same seven fields bind set, including both layout containers, so the holder keeps
     * no view references.
     */
    protected void clearViews(T target) {
      target.imageLayout = null;
      target.typeLayout = null;
      target.image = null;
      target.imageType = null;
      target.title = null;
      target.desc = null;
      target.source = null;
    }
  }
}
