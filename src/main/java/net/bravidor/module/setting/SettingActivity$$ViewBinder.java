/*
 * Connects SettingActivity's title text, settings list and title bar to its fields, and the back
 * button to onTitleBackClick, then returns an unbinder that reverses this. bind finds each
 * required view by id through the Finder, and casts it where the field's type needs that. unbind
 * clears the three fields and the click listener, then drops the target.
 */
package net.bravidor.module.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, final T target, Object source) {
        // The unbinder is made first so the back view can be stored on it as soon as it is found.
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.title_text, "field 'title'");
        target.title = finder.castView(view, R.id.title_text, "field 'title'");
        view = finder.findRequiredView(source, R.id.setting_list, "field 'list'");
        target.list = finder.castView(view, R.id.setting_list, "field 'list'");
        target.title_layout = finder.findRequiredView(source, R.id.title_layout, "field 'title_layout'");
        view = finder.findRequiredView(source, R.id.title_back, "method 'onTitleBackClick'");
        unbinder.titleBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onTitleBackClick();
            }
        });
        return unbinder;
    }

    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<T>(target);
    }

    protected static class ViewUnbinder<T extends SettingActivity> implements Unbinder {
        private T target;

        /**
         * Kept only so unbindViews can remove the click listener that bind set.
         */
        View titleBackView;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // A second unbind throws, because the first one nulls target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);

            target = null;
        }

        protected void unbindViews(T target) {
            target.title = null;
            target.list = null;
            target.title_layout = null;

            titleBackView.setOnClickListener(null);
        }
    }
}
