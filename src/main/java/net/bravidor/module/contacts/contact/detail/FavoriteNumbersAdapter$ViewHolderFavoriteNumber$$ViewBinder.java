/*
 * Wires the four view fields of a favorite-number row holder to views in its layout, and hands
 * back an unbinder that later clears them. The bind method finds each view by its id and casts it
 * to its field's type. The createUnbinder method supplies the unbinder. The unbinder nulls its own
 * target after clearing the fields, so it can be used only once.
 */
package net.bravidor.module.contacts.contact.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class FavoriteNumbersAdapter$ViewHolderFavoriteNumber$$ViewBinder<T extends FavoriteNumbersAdapter.ViewHolderFavoriteNumber> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ViewHolderUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    // A required lookup. If the id is absent from the row layout, the quoted field name identifies
    // which binding failed.
    view = finder.findRequiredView(source, R.id.icon_img, "field 'mICon'");
    target.mICon = (ImageView) finder.castView(view, R.id.icon_img, "field 'mICon'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'mMainContent'");
    target.mMainContent = (TextView) finder.castView(view, R.id.main_content, "field 'mMainContent'");
    view = finder.findRequiredView(source, R.id.sub_content, "field 'mSubContent'");
    target.mSubContent = (TextView) finder.castView(view, R.id.sub_content, "field 'mSubContent'");
    view = finder.findRequiredView(source, R.id.favorite_num_img, "field 'mFavorite'");
    target.mFavorite = (ImageView) finder.castView(view, R.id.favorite_num_img, "field 'mFavorite'");
    return viewBinding;
  }

  /**
   * Protected so a subclass can return its own unbinder, for example one that overrides
   * unbindViews to clear extra fields.
   */
  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    return new ViewHolderUnbinder<>(target);
  }

  protected static class ViewHolderUnbinder<T extends FavoriteNumbersAdapter.ViewHolderFavoriteNumber> implements Unbinder {
    private T target;

    protected ViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a second call fails here instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }

    /**
     * Only the four bound view fields are nulled. The holder itself and its item view are left
     * untouched.
     */
    protected void unbindViews(T target) {
      target.mICon = null;
      target.mMainContent = null;
      target.mSubContent = null;
      target.mFavorite = null;
    }
  }
}
