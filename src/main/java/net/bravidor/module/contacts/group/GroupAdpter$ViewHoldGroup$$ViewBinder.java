/*
 * Fills each view field of a GroupAdpter.ViewHoldGroup by looking up its id in the row view and
 * casting it to the field's type, then returns an unbinder that later sets all eight fields back
 * to null. bind must run before the holder's fields are read, and the returned unbinder can be
 * used only once.
 */
package net.bravidor.module.contacts.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class GroupAdpter$ViewHoldGroup$$ViewBinder<T extends GroupAdpter.ViewHoldGroup> implements ViewBinder<T> {

    /**
     * Holds the bound holder until unbind runs; a null target marks the bindings as cleared, which
     * is why a second unbind throws.
     */
    protected static class ViewHolderUnbinder<T extends GroupAdpter.ViewHoldGroup> implements Unbinder {
        private T target;

        protected ViewHolderUnbinder(T target) {
            this.target = target;
        }

        protected void unbindViews(T target) {
            target.mFirstImg = null;
            target.mSecondImg = null;
            target.mThirdImg = null;
            target.mForthImg = null;
            target.mGroupName = null;
            target.mGroupInfo = null;
            target.mMoreOption = null;
            target.line = null;
        }

        @Override
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);
            target = null;
        }
    }

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ViewHolderUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails with the quoted field description if the id is absent, so every
        // id bound here must exist in the inflated item view.
        target.mFirstImg = finder.castView(
            finder.<ImageView>findRequiredView(source, R.id.first_img, "field 'mFirstImg'"),
            R.id.first_img, "field 'mFirstImg'");
        target.mSecondImg = finder.castView(
            finder.<ImageView>findRequiredView(source, R.id.second_img, "field 'mSecondImg'"),
            R.id.second_img, "field 'mSecondImg'");
        target.mThirdImg = finder.castView(
            finder.<ImageView>findRequiredView(source, R.id.third_img, "field 'mThirdImg'"),
            R.id.third_img, "field 'mThirdImg'");
        target.mForthImg = finder.castView(
            finder.<ImageView>findRequiredView(source, R.id.forth_img, "field 'mForthImg'"),
            R.id.forth_img, "field 'mForthImg'");
        target.mGroupName = finder.castView(
            finder.<TextView>findRequiredView(source, R.id.group_name, "field 'mGroupName'"),
            R.id.group_name, "field 'mGroupName'");
        target.mGroupInfo = finder.castView(
            finder.<TextView>findRequiredView(source, R.id.group_info, "field 'mGroupInfo'"),
            R.id.group_info, "field 'mGroupInfo'");
        target.mMoreOption = finder.castView(
            finder.<ImageView>findRequiredView(source, R.id.more_option, "field 'mMoreOption'"),
            R.id.more_option, "field 'mMoreOption'");
        // The separator is kept as a plain View, so it needs no cast.
        target.line = finder.<View>findRequiredView(source, R.id.sep_line, "field 'line'");
        return unbinder;
    }

    /**
     * Protected so a subclass can supply its own unbinder type.
     */
    protected ViewHolderUnbinder<T> createUnbinder(T target) {
        return new ViewHolderUnbinder<T>(target);
    }
}
