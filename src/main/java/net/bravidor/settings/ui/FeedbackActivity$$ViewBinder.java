/*
 * Fills FeedbackActivity's content field, contact field and submit button from views found by id,
 * casting each to its field type, and returns an unbinder that nulls all three. Any missing view
 * fails the bind with the quoted field name. FeedbackActivity calls bind itself in onCreate, right
 * after setting its content view, so the lookups see the inflated layout.
 */
package net.bravidor.settings.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.et_feedback_content, "field 'mEtContent'");
    target.mEtContent = finder.castView(view, R.id.et_feedback_content, "field 'mEtContent'");
    view = finder.findRequiredView(source, R.id.et_feedback_contact_info, "field 'mEtContactInfo'");
    target.mEtContactInfo = finder.castView(view, R.id.et_feedback_contact_info, "field 'mEtContactInfo'");
    view = finder.findRequiredView(source, R.id.tv_feedback_submit, "field 'mBtnSubmit'");
    target.mBtnSubmit = finder.castView(view, R.id.tv_feedback_submit, "field 'mBtnSubmit'");
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends FeedbackActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Clearing drops the target, so unbind works once; a second call throws instead of clearing
      // the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      this.target = null;
    }

    protected void clearViews(T target) {
      target.mEtContent = null;
      target.mEtContactInfo = null;
      target.mBtnSubmit = null;
    }
  }
}
