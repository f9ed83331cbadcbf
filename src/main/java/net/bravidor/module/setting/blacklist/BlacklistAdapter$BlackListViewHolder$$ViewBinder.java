/*
 * Binds the six view fields of BlacklistAdapter's row holder by id and returns an unbinder that
 * nulls them. Unlike the activity binder, it attaches no listeners, because the holder installs
 * its own click handlers. Each unbinder can unbind once; a second call throws.
 */
package net.bravidor.module.setting.blacklist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class BlacklistAdapter$BlackListViewHolder$$ViewBinder<T extends BlacklistAdapter.BlackListViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        ViewHolderUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView throws when the id is missing from the row layout, so a layout without
        // any of these views fails at bind time.
        view = finder.findRequiredView(source, R.id.black_head, "field 'head'");
        target.head = finder.castView(view, R.id.black_head, "field 'head'");
        view = finder.findRequiredView(source, R.id.black_head_mask, "field 'mask'");
        // mask and line are declared as plain View, so they are stored without a cast.
        target.mask = view;
        view = finder.findRequiredView(source, R.id.black_name, "field 'name'");
        target.name = finder.castView(view, R.id.black_name, "field 'name'");
        view = finder.findRequiredView(source, R.id.black_info, "field 'info_text'");
        target.info_text = finder.castView(view, R.id.black_info, "field 'info_text'");
        view = finder.findRequiredView(source, R.id.black_delete, "field 'del_btn'");
        target.del_btn = finder.castView(view, R.id.black_delete, "field 'del_btn'");
        view = finder.findRequiredView(source, R.id.sep_line, "field 'line'");
        target.line = view;

        return unbinder;
    }

    protected ViewHolderUnbinder<T> createUnbinder(T target) {
        return new ViewHolderUnbinder<T>(target);
    }

    protected static class ViewHolderUnbinder<T extends BlacklistAdapter.BlackListViewHolder> implements Unbinder {
        private T target;

        protected ViewHolderUnbinder(T target) {
            this.target = target;
        }

        /**
         * Only fields are cleared; the holder's own click listeners stay on its views.
         */
        protected void unbindViews(T target) {
            target.head = null;
            target.mask = null;
            target.name = null;
            target.info_text = null;
            target.del_btn = null;
            target.line = null;
        }

        @Override
        public final void unbind() {
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbindViews(target);

            // Dropping the target makes a repeat unbind throw instead of clearing twice.
            target = null;
        }
    }
}
