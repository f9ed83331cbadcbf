/*
 * Binds the playback controls of a call recording holder to its fields, and later clears them
 * again. bind finds each required view by id in the source, casts it where the field is typed and
 * stores it on the target. It returns an unbinder that was made beforehand and holds the target.
 * That unbinder's unbind nulls the same fields once; a second call throws.
 */
package net.bravidor.module.contacts.contact.detail.callhistory;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class ContactCallHistoryAdapter$RecorderHolder$$ViewBinder<T extends net.bravidor.module.contacts.contact.detail.callhistory.ContactCallHistoryAdapter.RecorderHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created before the lookups but returned only after all eight fields are filled, so a missing
    // view means no unbinder reaches the caller.
    Unbinder unbinder = createUnbinder(target);
    View view;
    // A missing id raises an error naming the quoted field, and castView fails if the view does
    // not match the field's declared type.
    view = finder.findRequiredView(source, R.id.play_btn, "field 'play_btn'");
    target.play_btn = finder.castView(view, R.id.play_btn, "field 'play_btn'");
    view = finder.findRequiredView(source, R.id.play_btn_mask, "field 'play_btn_mask'");
    target.play_btn_mask = finder.castView(view, R.id.play_btn_mask, "field 'play_btn_mask'");
    view = finder.findRequiredView(source, R.id.play_delete, "field 'delete_btn'");
    target.delete_btn = finder.castView(view, R.id.play_delete, "field 'delete_btn'");
    view = finder.findRequiredView(source, R.id.play_delete_mask, "field 'delete_btn_mask'");
    target.delete_btn_mask = finder.castView(view, R.id.play_delete_mask, "field 'delete_btn_mask'");
    view = finder.findRequiredView(source, R.id.play_progress, "field 'progress_bar'");
    target.progress_bar = finder.castView(view, R.id.play_progress, "field 'progress_bar'");
    view = finder.findRequiredView(source, R.id.progress_text, "field 'progress_text'");
    target.progress_text = finder.castView(view, R.id.progress_text, "field 'progress_text'");
    view = finder.findRequiredView(source, R.id.time_text, "field 'time_text'");
    target.time_text = finder.castView(view, R.id.time_text, "field 'time_text'");
    // line is a plain View, so the found view is stored directly without a cast.
    view = finder.findRequiredView(source, R.id.sep_line, "field 'line'");
    target.line = view;
    return unbinder;
  }

  /**
   * Protected factory, so a subclass can supply its own unbinder. It is called once per bind.
   */
  protected RecorderHolderUnbinder<T> createUnbinder(T target) {
    return new RecorderHolderUnbinder<>(target);
  }

  /**
   * Simple unbinder that just nulls-out all views.
   */
  protected static class RecorderHolderUnbinder<T extends net.bravidor.module.contacts.contact.detail.callhistory.ContactCallHistoryAdapter.RecorderHolder> implements Unbinder {
    private T target;

    protected RecorderHolderUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clears the eight view fields set by bind. The holder's recording field is not set by bind,
     * so it is left as it is.
     */
    protected void clearFields(T target) {
      target.play_btn = null;
      target.play_btn_mask = null;
      target.delete_btn = null;
      target.delete_btn_mask = null;
      target.progress_bar = null;
      target.progress_text = null;
      target.time_text = null;
      target.line = null;
    }

    @Override
    public final void unbind() {
      // A cleared binder has a null target, so repeated unbinding is rejected with an exception
      // instead of clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }
  }
}
