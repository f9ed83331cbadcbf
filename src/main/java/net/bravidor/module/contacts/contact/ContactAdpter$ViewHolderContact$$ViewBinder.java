/*
 * Fills the six view fields of a contact row holder from its item view by resource id, and returns
 * an Unbinder that later nulls those same fields. Each lookup goes through
 * Finder.findRequiredView, which fails when the id is missing from the layout. castView then
 * converts the view to the field's declared widget type. The returned unbinder holds the holder
 * until unbind runs. createUnbinder and releaseViews are protected, so a subclass can substitute
 * or extend the teardown.
 */
package net.bravidor.module.contacts.contact;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.bravidor.widget.SimpleHLTextView;

import bravidor.xphonefree.R;

public class ContactAdpter$ViewHolderContact$$ViewBinder<T extends ContactAdpter.ViewHolderContact> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ContactViewHolderUnbinder<T> unbinder = createUnbinder(target);
        target.mContactImageView = (ImageView) finder.castView(finder.findRequiredView(source, R.id.contact_img,
                "field 'mContactImageView'"), R.id.contact_img, "field 'mContactImageView'");
        // head_mask and line are declared as plain View, so they are assigned without a castView
        // step.
        target.head_mask = finder.findRequiredView(source, R.id.contact_img_mask, "field 'head_mask'");
        target.mContactName = (SimpleHLTextView) finder.castView(finder.findRequiredView(source, R.id.contact_name,
                "field 'mContactName'"), R.id.contact_name, "field 'mContactName'");
        target.mSupplementary = (SimpleHLTextView) finder.castView(finder.findRequiredView(source,
                R.id.contact_supplementary, "field 'mSupplementary'"), R.id.contact_supplementary,
                "field 'mSupplementary'");
        target.mSelectbox = (ImageView) finder.castView(finder.findRequiredView(source, R.id.check_select,
                "field 'mSelectbox'"), R.id.check_select, "field 'mSelectbox'");
        target.line = finder.findRequiredView(source, R.id.sep_line, "field 'line'");
        return unbinder;
    }

    protected ContactViewHolderUnbinder<T> createUnbinder(T target) {
        return new ContactViewHolderUnbinder<>(target);
    }

    protected static class ContactViewHolderUnbinder<T extends ContactAdpter.ViewHolderContact> implements Unbinder {
        private T target;

        protected ContactViewHolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // target is nulled after release, so a second unbind call lands here and throws
            // instead of clearing the fields twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            releaseViews(target);
            target = null;
        }

        /**
         * Must null exactly the fields bind assigned, so the holder keeps no reference to the
         * released row views.
         */
        protected void releaseViews(T target) {
            target.mContactImageView = null;
            target.head_mask = null;
            target.mContactName = null;
            target.mSupplementary = null;
            target.mSelectbox = null;
            target.line = null;
        }
    }
}
