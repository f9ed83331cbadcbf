/*
 * Binds the fragment's view fields to views in the inflated layout and hooks the menu and delete
 * buttons to the fragment's handlers. The returned unbinder undoes both steps. bind finds each
 * required view by id in source through Finder, casts it and stores it on target. The two
 * clickable views are also kept on the unbinder so that unbind can detach their listeners. unbind
 * works once: it nulls the fields and listeners and then drops its own target, so a second call
 * throws IllegalStateException.
 */
package net.bravidor.module.calllogs;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.bravidor.module.contacts.contact.library.SwipeMenuRecyclerView;

import bravidor.xphonefree.R;

public class CalllogsFragment$$ViewBinder<T extends CalllogsFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created before any lookup so that the menu and delete views can be
        // recorded on it as they are bound.
        ViewUnbinder<T> unbinder = createUnbinder(target);
        target.mTabLayout = (TabLayout) finder.castView(finder.findRequiredView(source, R.id.calllogs_title, "field 'mTabLayout'"), R.id.calllogs_title, "field 'mTabLayout'");
        target.mList = (SwipeMenuRecyclerView) finder.castView(finder.findRequiredView(source, R.id.calllogs_list, "field 'mList'"), R.id.calllogs_list, "field 'mList'");
        target.mTitleBg = (ImageView) finder.castView(finder.findRequiredView(source, R.id.calllogs_title_bg, "field 'mTitleBg'"), R.id.calllogs_title_bg, "field 'mTitleBg'");
        View view;
        // One lookup serves both the field and the click handler, and the description names both,
        // so a missing view's error says what needed it.
        view = finder.findRequiredView(source, R.id.menu_btn, "field 'mMenuBtn' and method 'onMenuClick'");
        target.mMenuBtn = (ImageView) finder.castView(view, R.id.menu_btn, "field 'mMenuBtn'");
        unbinder.menuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuClick();
            }
        });
        target.input_layout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.calllogs_input_layout, "field 'input_layout'"), R.id.calllogs_input_layout, "field 'input_layout'");
        // This view carries three bindings (field, click and long click), and all of them are set
        // from this single lookup.
        view = finder.findRequiredView(source, R.id.delete_btn, "field 'delete_btn', method 'onDeleteT9Click', and method 'onDeleteT9LongClick'");
        target.delete_btn = (ImageView) finder.castView(view, R.id.delete_btn, "field 'delete_btn'");
        unbinder.deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteT9Click();
            }
        });
        // The handler's boolean is returned as is; when it is true, Android treats the long press
        // as consumed and no click follows on release.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onDeleteT9LongClick();
            }
        });
        target.title_shadow = finder.findRequiredView(source, R.id.title_shadow, "field 'title_shadow'");
        target.dial_input = (EditText) finder.castView(finder.findRequiredView(source, R.id.dial_input, "field 'dial_input'"), R.id.dial_input, "field 'dial_input'");
        target.empty_layout = finder.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
        return unbinder;
    }

    /**
     * Protected so a subclass binder can supply its own unbinder that resets more fields.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends CalllogsFragment> implements Unbinder {
        /**
         * Kept here rather than read back from target, because resetFields also nulls the target's
         * button fields.
         */
        View menuView;
        View deleteView;
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // Guards against a second unbind, since target is nulled below after the first one.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            resetFields(target);
            target = null;
        }

        /**
         * The listeners are cleared through the stored view references, so their order relative to
         * nulling mMenuBtn and delete_btn does not matter.
         */
        protected void resetFields(T target) {
            target.mTabLayout = null;
            target.mList = null;
            target.mTitleBg = null;
            menuView.setOnClickListener(null);
            target.mMenuBtn = null;
            target.input_layout = null;
            deleteView.setOnClickListener(null);
            deleteView.setOnLongClickListener(null);
            target.delete_btn = null;
            target.title_shadow = null;
            target.dial_input = null;
            target.empty_layout = null;
        }
    }
}
