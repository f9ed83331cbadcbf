/*
 * Connects the select-contact activity to its inflated layout. bind looks up each required view by
 * id, casts it to the field's type, stores it on the target, and attaches debounced click
 * listeners that call back, selectAll and addContactsToGroup. It returns an ActivityUnbinder that
 * keeps the three clicked views, so unbind can later null every bound field and detach those
 * listeners. bind needs the views to exist already, and each returned unbinder can be used to
 * unbind only once.
 */
package net.bravidor.module.contacts.group.selectmode;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.bravidor.module.contacts.contact.library.LetterIndexView;

import bravidor.xphonefree.R;

public class GroupActionSelectContactActivity$$ViewBinder<T extends net.bravidor.module.contacts.group.selectmode.GroupActionSelectContactActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails, naming the quoted field, when the id is missing, so every one of
    // these views must be present in the layout; castView then checks the view against the field's
    // declared type.
    target.mSelectContactList = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.select_contact_list, "field 'mSelectContactList'"), R.id.select_contact_list, "field 'mSelectContactList'");
    target.mLetterIndex = (LetterIndexView) finder.castView(finder.findRequiredView(source, R.id.section_sidebar, "field 'mLetterIndex'"), R.id.section_sidebar, "field 'mLetterIndex'");
    target.mEmptyContent = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.empty_content, "field 'mEmptyContent'"), R.id.empty_content, "field 'mEmptyContent'");
    target.mSelectAll = (ImageView) finder.castView(finder.findRequiredView(source, R.id.select_all, "field 'mSelectAll'"), R.id.select_all, "field 'mSelectAll'");
    target.mCountInfo = (TextView) finder.castView(finder.findRequiredView(source, R.id.count_info, "field 'mCountInfo'"), R.id.count_info, "field 'mCountInfo'");
    target.mCount = (TextView) finder.castView(finder.findRequiredView(source, R.id.count, "field 'mCount'"), R.id.count, "field 'mCount'");
    // action_back is both a field and a click target, so the view is found once and reused for the
    // cast, the listener and the unbinder.
    view = finder.findRequiredView(source, R.id.action_back, "field 'mActionBack' and method 'back'");
    target.mActionBack = (ImageView) finder.castView(view, R.id.action_back, "field 'mActionBack'");
    // The unbinder keeps its own reference so unbindViews can still remove this listener after the
    // mActionBack field has been nulled.
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.mTitle = (TextView) finder.castView(finder.findRequiredView(source, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'");
    target.title_layout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.header, "field 'title_layout'"), R.id.header, "field 'title_layout'");
    // check_id gets a click handler but no field; the ImageView field mSelectAll is bound to a
    // different id, select_all.
    view = finder.findRequiredView(source, R.id.check_id, "method 'selectAll'");
    unbinder.selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAll();
      }
    });
    // confirm_id is likewise click-only, and its handler returns early when the activity has no
    // group id.
    view = finder.findRequiredView(source, R.id.confirm_id, "method 'addContactsToGroup'");
    unbinder.confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addContactsToGroup();
      }
    });
    return unbinder;
  }

  /**
   * The factory method lets a subclass supply an unbinder that clears extra bindings of its own.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends net.bravidor.module.contacts.group.selectmode.GroupActionSelectContactActivity> implements Unbinder {
    private T target;

    View backView;

    View selectAllView;

    View confirmView;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first call target is null, so a second unbind throws instead of clearing again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    /**
     * Clears exactly the fields bind assigned and detaches the three listeners; backView,
     * selectAllView and confirmView are non-null here because bind sets all three before it
     * returns.
     */
    protected void unbindViews(T target) {
      target.mSelectContactList = null;
      target.mLetterIndex = null;
      target.mEmptyContent = null;
      target.mSelectAll = null;
      target.mCountInfo = null;
      target.mCount = null;
      backView.setOnClickListener(null);
      target.mActionBack = null;
      target.mTitle = null;
      target.title_layout = null;
      selectAllView.setOnClickListener(null);
      confirmView.setOnClickListener(null);
    }
  }
}
