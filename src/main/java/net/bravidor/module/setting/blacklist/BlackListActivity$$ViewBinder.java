/*
 * Binds BlackListActivity's view fields and its add button's click handler, then returns an
 * unbinder that clears them again. bind looks up each view by id and casts it where the field
 * needs a narrower type. It keeps the add button in the unbinder, because no activity field holds
 * it and unbind must detach its listener. Unbind works once per binding; after that the unbinder
 * has no target and a second call throws.
 */
package net.bravidor.module.setting.blacklist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class BlackListActivity$$ViewBinder<T extends BlackListActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        BlackListActivityUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.black_list_view, "field 'mList'");
        target.mList = finder.castView(view, R.id.black_list_view, "field 'mList'");
        view = finder.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
        target.empty_layout = view;
        view = finder.findRequiredView(source, R.id.setting_checkbox, "field 'block_unknown_check'");
        target.block_unknown_check = finder.castView(view, R.id.setting_checkbox, "field 'block_unknown_check'");
        // The button is found as a plain View because it is only needed for its click listener,
        // not stored on the activity.
        view = finder.findRequiredView(source, R.id.black_add_btn, "method 'onAddClick'");
        unbinder.addButton = view;
        // Butter Knife's debouncing listener drops a repeat tap that arrives before the previous
        // one has been handled, so a quick double tap gives a single onAddClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddClick();
            }
        });

        return unbinder;
    }

    /**
     * Protected so a binder for a subclass can return its own unbinder type.
     */
    protected BlackListActivityUnbinder<T> createUnbinder(T target) {
        return new BlackListActivityUnbinder<T>(target);
    }

    protected static class BlackListActivityUnbinder<T extends BlackListActivity> implements Unbinder {
        View addButton;
        private T target;

        protected BlackListActivityUnbinder(T target) {
            this.target = target;
        }

        protected void unbindViews(T target) {
            target.mList = null;
            target.empty_layout = null;
            target.block_unknown_check = null;
            // Clears the listener so the button no longer holds the anonymous class that captures
            // the activity.
            addButton.setOnClickListener(null);
        }

        @Override
        public final void unbind() {
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbindViews(target);

            // Dropping the target is what makes a repeat unbind hit the exception above.
            target = null;
        }
    }
}
