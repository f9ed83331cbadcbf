/*
 * Binds the two view fields of the favorites edit bar holder, its icon and its label, by resource
 * id, and returns an Unbinder that nulls them again. Lookups use Finder.findRequiredView, so a
 * layout without either id fails at bind time. The unbinder may be used once; it throws on a
 * repeated unbind.
 */
package net.bravidor.module.contacts.contact;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class ContactAdpter$ViewHolderFavoriteEdit$$ViewBinder<T extends ContactAdpter.ViewHolderFavoriteEdit> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        FavoriteEditViewHolderUnbinder<T> unbinder = createUnbinder(target);
        target.mFavoriteEditImageView = (ImageView) finder.castView(finder.findRequiredView(source,
                R.id.favorite_edit_img, "field 'mFavoriteEditImageView'"), R.id.favorite_edit_img,
                "field 'mFavoriteEditImageView'");
        target.mFavoriteEditName = (TextView) finder.castView(finder.findRequiredView(source, R.id.favorite_edit_name,
                "field 'mFavoriteEditName'"), R.id.favorite_edit_name, "field 'mFavoriteEditName'");
        return unbinder;
    }

    protected FavoriteEditViewHolderUnbinder<T> createUnbinder(T target) {
        return new FavoriteEditViewHolderUnbinder<>(target);
    }

    protected static class FavoriteEditViewHolderUnbinder<T extends ContactAdpter.ViewHolderFavoriteEdit> implements Unbinder {
        private T target;

        protected FavoriteEditViewHolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // Guard against double unbind: target becomes null after the first call.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            releaseViews(target);
            target = null;
        }

        protected void releaseViews(T target) {
            target.mFavoriteEditImageView = null;
            target.mFavoriteEditName = null;
        }
    }
}
