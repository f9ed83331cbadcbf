/*
 * Looks up each required child view of a favorite row by id and stores it in the matching field of
 * the row's view holder. It returns an unbinder that later clears those same fields. Typed fields
 * go through castView, while the plain View fields are assigned as found. A missing id makes
 * findRequiredView fail during binding instead of leaving a field null.
 */
package net.bravidor.module.contacts.favorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class FavoriteManageAdpter$FavoriteViewHolder$$ViewBinder<T extends FavoriteManageAdpter.FavoriteViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is built first from the target. createUnbinder is protected, so a subclass can
    // return a different unbinder.
    Unbinder unbinder = createUnbinder(target);
    target.sortIcon = finder.castView(finder.findRequiredView(source, R.id.sort_icon, "field 'sortIcon'"), R.id.sort_icon, "field 'sortIcon'");
    target.deleteIcon = finder.castView(finder.findRequiredView(source, R.id.delete_icon, "field 'deleteIcon'"), R.id.delete_icon, "field 'deleteIcon'");
    target.mFavoriteNumTypeIcon = finder.castView(finder.findRequiredView(source, R.id.favorite_numtype, "field 'mFavoriteNumTypeIcon'"), R.id.favorite_numtype, "field 'mFavoriteNumTypeIcon'");
    // The two mask views and the separator line are declared as plain View, so they need no
    // castView step.
    target.mFavoriteNumTypeIconMask = finder.findRequiredView(source, R.id.favorite_numtype_mask, "field 'mFavoriteNumTypeIconMask'");
    target.mFavoriteImageView = finder.castView(finder.findRequiredView(source, R.id.favorite_img, "field 'mFavoriteImageView'"), R.id.favorite_img, "field 'mFavoriteImageView'");
    target.mFavoriteHeadMask = finder.findRequiredView(source, R.id.favorite_img_mask, "field 'mFavoriteHeadMask'");
    target.mFavoriteName = finder.castView(finder.findRequiredView(source, R.id.favorite_name, "field 'mFavoriteName'"), R.id.favorite_name, "field 'mFavoriteName'");
    target.line = finder.findRequiredView(source, R.id.sep_line, "field 'line'");
    return unbinder;
  }

  protected FavoriteViewHolderUnbinder<T> createUnbinder(T target) {
    return new FavoriteViewHolderUnbinder<T>(target);
  }

  /**
   * Holds the target only until the first unbind. After that the field is null, so a second unbind
   * throws instead of clearing the holder twice.
   */
  protected static class FavoriteViewHolderUnbinder<T extends FavoriteManageAdpter.FavoriteViewHolder> implements Unbinder {
    private T target;

    protected FavoriteViewHolderUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulls the same eight fields that bind set, so the holder keeps no view references after
     * unbinding.
     */
    protected void unbindViews(T target) {
      target.sortIcon = null;
      target.deleteIcon = null;
      target.mFavoriteNumTypeIcon = null;
      target.mFavoriteNumTypeIconMask = null;
      target.mFavoriteImageView = null;
      target.mFavoriteHeadMask = null;
      target.mFavoriteName = null;
      target.line = null;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }
  }
}
