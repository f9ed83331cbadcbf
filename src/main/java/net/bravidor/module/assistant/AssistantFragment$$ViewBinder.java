/*
 * Binds the views of an AssistantFragment after its layout exists. Each bound field is looked up
 * by id and assigned, and the refresh button also gets a click listener that calls the fragment's
 * Refrash method. bind returns a FragmentUnbinder that keeps the target and the refresh button, so
 * that unbind can later null every bound field and detach the listener.
 */
package net.bravidor.module.assistant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class AssistantFragment$$ViewBinder<T extends AssistantFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Created first so the refresh button can be recorded on it during binding.
    FragmentUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws when the id is absent from the layout, naming the field in its
    // message; castView converts the view to the field's declared type.
    target.mRecyclerView = finder.castView(finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'"), R.id.mRecyclerView, "field 'mRecyclerView'");
    target.mIVAccistantSetting = finder.castView(finder.findRequiredView(source, R.id.accistant_setting, "field 'mIVAccistantSetting'"), R.id.accistant_setting, "field 'mIVAccistantSetting'");
    target.mAccistantTitle = finder.findRequiredView(source, R.id.accistant_title, "field 'mAccistantTitle'");
    target.title_shadow = finder.findRequiredView(source, R.id.title_shadow, "field 'title_shadow'");
    target.ll_net_error = finder.findRequiredView(source, R.id.ll_net_error, "field 'll_net_error'");
    // The view is also stored in the unbinder so that releaseViews can remove its listener through
    // that reference.
    View view = finder.findRequiredView(source, R.id.ll_net_error_button, "field 'll_net_error_button' and method 'Refrash'");
    target.ll_net_error_button = view;
    unbinder.refreshButton = view;
    // DebouncingOnClickListener suppresses repeated clicks delivered in quick succession, so
    // Refrash is not triggered twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Refrash();
      }
    });
    return unbinder;
  }

  /**
   * Overridable factory that lets a subclass binder supply its own unbinder.
   */
  protected FragmentUnbinder<T> createUnbinder(T target) {
    return new FragmentUnbinder<>(target);
  }

  protected static class FragmentUnbinder<T extends AssistantFragment> implements Unbinder {
    private T target;

    View refreshButton;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because target is nulled after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    protected void releaseViews(T target) {
      target.mRecyclerView = null;
      target.mIVAccistantSetting = null;
      target.mAccistantTitle = null;
      target.title_shadow = null;
      target.ll_net_error = null;
      // Uses the unbinder's own reference, since the fragment's copy of this view is cleared on
      // the next line.
      refreshButton.setOnClickListener(null);
      target.ll_net_error_button = null;
    }
  }
}
