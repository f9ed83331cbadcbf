/*
 * Fills the five view fields of a favorite row holder from its item view by resource id, and
 * returns an Unbinder that later nulls them. Each view is fetched with Finder.findRequiredView,
 * which fails when the id is absent. Every field except the mask is passed through castView to
 * match its declared type, such as RelativeLayout, ImageView or TextView. unbind may be called
 * once, and the overridable releaseViews clears the fields in the same set that bind filled.
 */
package net.bravidor.module.contacts.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class ContactAdpter$ViewHolderFavorite$$ViewBinder<T extends ContactAdpter.ViewHolderFavorite> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        FavoriteViewHolderUnbinder<T> unbinder = createUnbinder(target);
        target.content = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.favorite_content,
                "field 'content'"), R.id.favorite_content, "field 'content'");
        target.mFavoriteNumTypeIcon = (ImageView) finder.castView(finder.findRequiredView(source,
                R.id.favorite_numtype, "field 'mFavoriteNumTypeIcon'"), R.id.favorite_numtype,
                "field 'mFavoriteNumTypeIcon'");
        // The mask field is typed as plain View, so no cast is needed here.
        target.mFavoriteNumTypeIconMask = finder.findRequiredView(source, R.id.favorite_numtype_mask,
                "field 'mFavoriteNumTypeIconMask'");
        target.mFavoriteImageView = (ImageView) finder.castView(finder.findRequiredView(source, R.id.favorite_img,
                "field 'mFavoriteImageView'"), R.id.favorite_img, "field 'mFavoriteImageView'");
        target.mFavoriteName = (TextView) finder.castView(finder.findRequiredView(source, R.id.favorite_name,
                "field 'mFavoriteName'"), R.id.favorite_name, "field 'mFavoriteName'");
        return unbinder;
    }

    protected FavoriteViewHolderUnbinder<T> createUnbinder(T target) {
        return new FavoriteViewHolderUnbinder<>(target);
    }

    protected static class FavoriteViewHolderUnbinder<T extends ContactAdpter.ViewHolderFavorite> implements Unbinder {
        private T target;

        protected FavoriteViewHolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // After the first unbind, target is null, so calling it again throws rather than
            // silently doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            releaseViews(target);
            target = null;
        }

        protected void releaseViews(T target) {
            target.content = null;
            target.mFavoriteNumTypeIcon = null;
            target.mFavoriteNumTypeIconMask = null;
            target.mFavoriteImageView = null;
            target.mFavoriteName = null;
        }
    }
}
