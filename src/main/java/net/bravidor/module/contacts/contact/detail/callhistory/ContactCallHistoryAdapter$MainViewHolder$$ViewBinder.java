/*
 * Binds the views of a call history row holder to its fields, and later clears them again. bind
 * looks up each required view by id in the source and casts it to the field's type. It stores each
 * view on the target and returns an unbinder that was created before the lookups. Calling unbind
 * on that unbinder nulls the same fields, and it works only once per bind.
 */
package net.bravidor.module.contacts.contact.detail.callhistory;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class ContactCallHistoryAdapter$MainViewHolder$$ViewBinder<T extends net.bravidor.module.contacts.contact.detail.callhistory.ContactCallHistoryAdapter.MainViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder holds the target from the start, but it is returned only after every field is
    // set, so a failed lookup returns nothing.
    Unbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView raises an error whose message names the quoted field when the id is absent.
    // castView then casts the view to the field's declared type, so a view of the wrong kind also
    // fails here.
    view = finder.findRequiredView(source, R.id.contact_calllog_type, "field 'type'");
    target.type = finder.castView(view, R.id.contact_calllog_type, "field 'type'");
    view = finder.findRequiredView(source, R.id.contact_calllog_time, "field 'time'");
    target.time = finder.castView(view, R.id.contact_calllog_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.contact_calllog_dur, "field 'duration'");
    target.duration = finder.castView(view, R.id.contact_calllog_dur, "field 'duration'");
    view = finder.findRequiredView(source, R.id.contact_calllog_num, "field 'number'");
    target.number = finder.castView(view, R.id.contact_calllog_num, "field 'number'");
    view = finder.findRequiredView(source, R.id.contact_calllog_sim, "field 'sim'");
    target.sim = finder.castView(view, R.id.contact_calllog_sim, "field 'sim'");
    view = finder.findRequiredView(source, R.id.contact_calllog_recorder, "field 'recorder'");
    target.recorder = finder.castView(view, R.id.contact_calllog_recorder, "field 'recorder'");
    view = finder.findRequiredView(source, R.id.recorder_layout, "field 'recorderLayout'");
    target.recorderLayout = finder.castView(view, R.id.recorder_layout, "field 'recorderLayout'");
    // first_header and line are declared as plain View, so they are stored without a cast.
    view = finder.findRequiredView(source, R.id.first_header, "field 'first_header'");
    target.first_header = view;
    view = finder.findRequiredView(source, R.id.sep_line, "field 'line'");
    target.line = view;
    return unbinder;
  }

  /**
   * Protected, so a subclass of this binder can return a different unbinder. bind calls it once,
   * before any lookup.
   */
  protected MainHolderUnbinder<T> createUnbinder(T target) {
    return new MainHolderUnbinder<>(target);
  }

  /**
   * Simple unbinder that just nulls-out all views.
   */
  protected static class MainHolderUnbinder<T extends net.bravidor.module.contacts.contact.detail.callhistory.ContactCallHistoryAdapter.MainViewHolder> implements Unbinder {
    private T target;

    protected MainHolderUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulls exactly the nine fields that bind sets, so the holder keeps no references to the row's
     * views.
     */
    protected void clearFields(T target) {
      target.type = null;
      target.time = null;
      target.duration = null;
      target.number = null;
      target.sim = null;
      target.recorder = null;
      target.recorderLayout = null;
      target.first_header = null;
      target.line = null;
    }

    @Override
    public final void unbind() {
      // The target reference is dropped after the first clear, so a second unbind finds it null
      // and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }
  }
}
