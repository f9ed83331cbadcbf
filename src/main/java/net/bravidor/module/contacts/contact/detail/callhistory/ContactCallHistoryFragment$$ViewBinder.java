/*
 * Connects ContactCallHistoryFragment to its inflated views: bind finds the call log list and the
 * empty-state view by id, stores them in the fragment's fields and returns an unbinder whose
 * unbind sets both fields back to null.
 */
package net.bravidor.module.contacts.contact.detail.callhistory;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class ContactCallHistoryFragment$$ViewBinder<T extends ContactCallHistoryFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    CallHistoryUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws when the id is missing from the source, and castView checks that the
    // found view is a RecyclerView before it is stored.
    target.mList = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.detail_calllog_list, "field 'mList'"), R.id.detail_calllog_list, "field 'mList'");
    target.empty_layout = finder.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    return unbinder;
  }

  protected CallHistoryUnbinder<T> createUnbinder(T target) {
    return new CallHistoryUnbinder<>(target);
  }

  protected static class CallHistoryUnbinder<T extends ContactCallHistoryFragment> implements Unbinder {
    private T target;

    protected CallHistoryUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Only one unbind is allowed; a second call finds target already null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    protected void releaseViews(T target) {
      target.mList = null;
      target.empty_layout = null;
    }
  }
}
