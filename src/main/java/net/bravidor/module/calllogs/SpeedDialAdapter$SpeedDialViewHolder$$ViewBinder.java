/*
 * Fills the view fields of a SpeedDialAdapter.SpeedDialViewHolder and returns an Unbinder that
 * nulls them again. bind() looks each view up by id through the Finder as a required view, casts
 * it where the field type is narrower than View, and returns the ViewUnbinder that
 * createUnbinder() makes for the same target.
 */
package net.bravidor.module.calllogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.bravidor.widget.TextIconView;

import bravidor.xphonefree.R;

public class SpeedDialAdapter$SpeedDialViewHolder$$ViewBinder<T extends SpeedDialAdapter.SpeedDialViewHolder> implements ViewBinder<T>{

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);
        target.head = (ImageView) finder.castView(finder.findRequiredView(source, R.id.speed_dial_head, "field 'head'"), R.id.speed_dial_head, "field 'head'");
        target.head_mask = finder.findRequiredView(source, R.id.speed_dial_head_mask, "field 'head_mask'");
        target.name = (TextIconView) finder.castView(finder.findRequiredView(source, R.id.speed_dial_name, "field 'name'"), R.id.speed_dial_name, "field 'name'");
        target.info = (TextView) finder.castView(finder.findRequiredView(source, R.id.speed_dial_info, "field 'info'"), R.id.speed_dial_info, "field 'info'");
        target.number = (TextView) finder.castView(finder.findRequiredView(source, R.id.speed_dial_num, "field 'number'"), R.id.speed_dial_num, "field 'number'");
        target.line = finder.findRequiredView(source, R.id.sep_line, "field 'line'");
        return unbinder;
    }

    /**
     * Protected so a subclass can return its own ViewUnbinder, for example one whose clearViews()
     * also clears fields it added.
     */
    protected  ViewUnbinder<T> createUnbinder( T target){
        return new ViewUnbinder<T>(target);
    }

    protected static class ViewUnbinder<T extends SpeedDialAdapter.SpeedDialViewHolder> implements Unbinder {
        private T target;

        protected ViewUnbinder( T target){
            this.target = target;
        }

        /**
         * Nulls each field that bind() set, so the holder no longer refers to the row's views.
         */
        protected void  clearViews( T target){
            target.head = null;
            target.head_mask = null;
            target.name = null;
            target.info = null;
            target.number = null;
            target.line = null;
        }

        @Override
        public final void unbind() {
            // A second unbind() throws, because the first one drops the target reference after
            // clearing the fields.
            if(target == null) throw new IllegalStateException("Bindings already cleared.");
            clearViews(target);
            target = null;
        }
    }
}
