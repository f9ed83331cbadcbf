/*
 * Binds seven views of a CardTypeViewHolder_AD, from the card image and texts to its layouts and
 * the ad tag container, to the holder's fields, and returns an Unbinder that nulls them all. Each
 * id is looked up in the source and cast to the field's type; a missing id or a wrong view type
 * throws while binding. The Unbinder keeps the holder only until its single unbind.
 */
package net.bravidor.module.assistant.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class CardTypeViewHolder_AD$$ViewBinder<T extends CardTypeViewHolder_AD> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    CardTypeViewHolder_AD$$ViewBinder.AdViewBinderUnbinder<T> unbinder = createUnbinder(target);
    // Field names differ from the ids (image comes from card_item_image); the quoted names only
    // appear in the error text.
    target.image = finder.castView(finder.findRequiredView(source, R.id.card_item_image, "field 'image'"), R.id.card_item_image, "field 'image'");
    target.title = finder.castView(finder.findRequiredView(source, R.id.card_item_title, "field 'title'"), R.id.card_item_title, "field 'title'");
    target.desc = finder.castView(finder.findRequiredView(source, R.id.card_item_content, "field 'desc'"), R.id.card_item_content, "field 'desc'");
    target.source = finder.castView(finder.findRequiredView(source, R.id.card_item_source, "field 'source'"), R.id.card_item_source, "field 'source'");
    target.layout = finder.castView(finder.findRequiredView(source, R.id.card_item1_layout, "field 'layout'"), R.id.card_item1_layout, "field 'layout'");
    // text_layout and adTagLayout are package-private, which this class can set because it shares
    // the holder's package.
    target.text_layout = finder.castView(finder.findRequiredView(source, R.id.card_item1_text_layout, "field 'text_layout'"), R.id.card_item1_text_layout, "field 'text_layout'");
    target.adTagLayout = finder.castView(finder.findRequiredView(source, R.id.adTagLayout, "field 'adTagLayout'"), R.id.adTagLayout, "field 'adTagLayout'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can supply its own Unbinder.
   */
  protected AdViewBinderUnbinder<T> createUnbinder(T target) {
    return new AdViewBinderUnbinder<>(target);
  }

  protected static class AdViewBinderUnbinder<T extends CardTypeViewHolder_AD> implements Unbinder {
    private T target;

    protected AdViewBinderUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.image = null;
      target.title = null;
      target.desc = null;
      target.source = null;
      target.layout = null;
      target.text_layout = null;
      target.adTagLayout = null;
    }

    @Override
    public final void unbind() {
      // unbind works once: it clears the fields, then drops target so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }
  }
}
