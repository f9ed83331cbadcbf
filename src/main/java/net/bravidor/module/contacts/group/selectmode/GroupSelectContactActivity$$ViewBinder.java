/*
 * Wires the views of the contact-picking screen into the activity's fields and routes their click
 * and text events to its handler methods. It then returns an unbinder that undoes this. bind looks
 * up each view by id, casts it to the field's type, and keeps every view that gets a listener,
 * plus the text watcher, in the unbinder. unbindFields can then detach exactly those listeners and
 * null every field. The unbinder works once; a second unbind throws.
 */
package net.bravidor.module.contacts.group.selectmode;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.bravidor.module.contacts.contact.library.LetterIndexView;

import bravidor.xphonefree.R;

public class GroupSelectContactActivity$$ViewBinder<T extends GroupSelectContactActivity> implements ViewBinder<T> {
  /**
   * Each click listener extends DebouncingOnClickListener, which drops a repeat click that arrives
   * before the previous one has been handled.
   */
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    target.mSelectContactList = (RecyclerView) finder.castView(finder.<View>findRequiredView(source, R.id.select_contact_list, "field 'mSelectContactList'"), R.id.select_contact_list, "field 'mSelectContactList'");
    View view;
    // The search box is looked up once and serves three bindings: the field, the click handler and
    // the text watcher. Storing it in the unbinder lets unbindFields remove both listeners later.
    view = finder.<View>findRequiredView(source, R.id.search_inputcontent, "field 'mSearchContent', method 'onclickSearch', and method 'onSearchCotentChanged'");
    target.mSearchContent = (EditText) finder.castView(view, R.id.search_inputcontent, "field 'mSearchContent'");
    unbinder.searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickSearch();
      }
    });
    ((TextView) view).addTextChangedListener(unbinder.searchWatcher = new TextWatcher() {
      // Only onTextChanged is forwarded, with its four arguments unchanged; the other two
      // callbacks do nothing.
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onSearchCotentChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    target.mLetterIndex = (LetterIndexView) finder.castView(finder.<View>findRequiredView(source, R.id.section_sidebar, "field 'mLetterIndex'"), R.id.section_sidebar, "field 'mLetterIndex'");
    target.mEmptyContent = (LinearLayout) finder.castView(finder.<View>findRequiredView(source, R.id.empty_content, "field 'mEmptyContent'"), R.id.empty_content, "field 'mEmptyContent'");
    target.mSelectAll = (ImageView) finder.castView(finder.<View>findRequiredView(source, R.id.select_all, "field 'mSelectAll'"), R.id.select_all, "field 'mSelectAll'");
    target.mCountInfo = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.count_info, "field 'mCountInfo'"), R.id.count_info, "field 'mCountInfo'");
    target.header_layout = (LinearLayout) finder.castView(finder.<View>findRequiredView(source, R.id.header, "field 'header_layout'"), R.id.header, "field 'header_layout'");
    // The select-all trigger binds only a click handler and no field, so just the view is stored
    // for unbinding.
    view = finder.<View>findRequiredView(source, R.id.check_id, "method 'selectAll'");
    unbinder.selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAll();
      }
    });
    view = finder.<View>findRequiredView(source, R.id.confirm_id, "method 'addContactsToGroup'");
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
   * Holds the target and each view whose listener bind attached. A null target marks the bindings
   * as already cleared.
   */
  protected static class ActivityUnbinder<T extends GroupSelectContactActivity> implements Unbinder {
    private T target;

    View searchView;

    TextWatcher searchWatcher;

    View selectAllView;

    View confirmView;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clears only once: a second call finds target null and throws IllegalStateException before
     * touching any view.
     */
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }

    protected void unbindFields(T target) {
      target.mSelectContactList = null;
      // The watcher must be removed with the same instance that was added, which is why bind kept
      // it in searchWatcher.
      searchView.setOnClickListener(null);
      ((TextView) searchView).removeTextChangedListener(searchWatcher);
      searchWatcher = null;
      target.mSearchContent = null;
      target.mLetterIndex = null;
      target.mEmptyContent = null;
      target.mSelectAll = null;
      target.mCountInfo = null;
      target.header_layout = null;
      selectAllView.setOnClickListener(null);
      confirmView.setOnClickListener(null);
    }
  }

  /**
   * Overridable factory, so a subclass binder can return its own ActivityUnbinder subclass with
   * more to clear.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }
}
