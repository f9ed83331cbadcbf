/*
 * Binds GroupFragment's list and empty-state views by id and gives the empty view a debounced
 * click handler that calls emptyProcess. The returned unbinder later detaches that handler and
 * nulls both fields, and it can be used only once.
 */
package net.bravidor.module.contacts.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class GroupFragment$$ViewBinder<T extends GroupFragment> implements ViewBinder<T> {

  protected static class FragmentUnbinder<T extends GroupFragment> implements Unbinder {
    private T target;

    /**
     * Kept so unbindViews can remove the click listener after the target's field is cleared;
     * otherwise the view would keep a listener that refers to the fragment.
     */
    View emptyView;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.mGroupList = null;

      emptyView.setOnClickListener(null);
      target.mEmptyContent = null;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }
  }

  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    FragmentUnbinder<T> unbinder = createUnbinder(target);
    target.mGroupList = finder.castView(
        finder.<RecyclerView>findRequiredView(source, R.id.group_list, "field 'mGroupList'"),
        R.id.group_list, "field 'mGroupList'");
    View view;
    // One lookup serves both the field and the click method, so the description names both for the
    // error reported when the id is missing.
    view = finder.findRequiredView(source, R.id.empty_content_group, "field 'mEmptyContent' and method 'emptyProcess'");
    target.mEmptyContent = finder.castView(view, R.id.empty_content_group, "field 'mEmptyContent'");
    unbinder.emptyView = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has already handled,
    // so a fast double tap runs emptyProcess once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.emptyProcess();
      }
    });
    return unbinder;
  }

  protected FragmentUnbinder<T> createUnbinder(T target) {
    return new FragmentUnbinder<T>(target);
  }
}
