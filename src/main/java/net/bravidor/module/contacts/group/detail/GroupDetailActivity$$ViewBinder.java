/*
 * Wires GroupDetailActivity's view fields and click handlers to the inflated layout through
 * ButterKnife, and returns an Unbinder that undoes that wiring. bind finds each required view in
 * source through the Finder, casts it to the field's type and assigns it to target. The three
 * clickable views are also recorded in the unbinder so their listeners can be cleared later.
 * unbind may be called only once after bind.
 */
package net.bravidor.module.contacts.group.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.bravidor.module.contacts.contact.library.LetterIndexView;
import net.bravidor.module.contacts.contact.library.SwipeMenuRecyclerView;

import bravidor.xphonefree.R;

public class GroupDetailActivity$$ViewBinder<T extends GroupDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded in it as soon as it is
    // bound.
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so
    // every id here must exist in the layout; castView reports the same field when the view has
    // the wrong type.
    view = finder.findRequiredView(source, R.id.action_back, "field 'mActionBack' and method 'back'");
    target.mActionBack = finder.castView(view, R.id.action_back, "field 'mActionBack'");
    unbinder.backView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its previous click has been
    // reset, so a quick double tap calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.action_option, "field 'mOptionImageView' and method 'showOption'");
    target.mOptionImageView = finder.castView(view, R.id.action_option, "field 'mOptionImageView'");
    unbinder.optionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showOption();
      }
    });
    view = finder.findRequiredView(source, R.id.action_add_contact, "field 'mActionAdd' and method 'addContactToGroup'");
    target.mActionAdd = finder.castView(view, R.id.action_add_contact, "field 'mActionAdd'");
    unbinder.addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addContactToGroup();
      }
    });
    // These five views only get fields and no listeners, so the unbinder keeps no reference to
    // them.
    target.mTitle = finder.castView(finder.findRequiredView(source, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'");
    target.mCount = finder.castView(finder.findRequiredView(source, R.id.count, "field 'mCount'"), R.id.count, "field 'mCount'");
    target.title_layout = finder.castView(finder.findRequiredView(source, R.id.title_layout, "field 'title_layout'"), R.id.title_layout, "field 'title_layout'");
    target.mGroupContactList = finder.castView(finder.findRequiredView(source, R.id.group_contact_list, "field 'mGroupContactList'"), R.id.group_contact_list, "field 'mGroupContactList'");
    target.mLetterIndex = finder.castView(finder.findRequiredView(source, R.id.section_sidebar, "field 'mLetterIndex'"), R.id.section_sidebar, "field 'mLetterIndex'");
    return unbinder;
  }

  /**
   * A subclass binder can override this to return a ViewUnbinder subclass that also releases its
   * own views.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind and the three views whose listeners must be removed.
   */
  protected static class ViewUnbinder<T extends GroupDetailActivity> implements Unbinder {
    private T target;

    View backView;

    View optionView;

    View addView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    protected void releaseViews(T target) {
      // Clearing each listener drops the view's reference to the anonymous class that captured
      // target.
      backView.setOnClickListener(null);
      target.mActionBack = null;
      optionView.setOnClickListener(null);
      target.mOptionImageView = null;
      addView.setOnClickListener(null);
      target.mActionAdd = null;
      target.mTitle = null;
      target.mCount = null;
      target.title_layout = null;
      target.mGroupContactList = null;
      target.mLetterIndex = null;
    }

    @Override
    public final void unbind() {
      // target is nulled after release, so a second unbind fails here instead of touching the
      // views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }
  }
}
