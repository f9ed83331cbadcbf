/*
 * Butter Knife binder for one association row. It fills icon, name and info_text by casting the
 * views contact_assoc_head, contact_assoc_name and contact_assoc_info, and fills line from
 * sep_line. Each view is required. The holder's constructor binds and then uses line at once, so
 * every one of these ids must exist in the row layout.
 */
package net.bravidor.module.setting.dualsim.contactassoc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

public class ContactAssocSimAdapter$ContactAssocSimViewHolder$$ViewBinder<T extends ContactAssocSimAdapter.ContactAssocSimViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    HolderUnbinder<T> unbinder = createUnbinder(target);
    target.icon = (ImageView) finder.castView(finder.findRequiredView(source, R.id.contact_assoc_head, "field 'icon'"), R.id.contact_assoc_head, "field 'icon'");
    target.name = (TextView) finder.castView(finder.findRequiredView(source, R.id.contact_assoc_name, "field 'name'"), R.id.contact_assoc_name, "field 'name'");
    target.info_text = (TextView) finder.castView(finder.findRequiredView(source, R.id.contact_assoc_info, "field 'info_text'"), R.id.contact_assoc_info, "field 'info_text'");
    target.line = finder.findRequiredView(source, R.id.sep_line, "field 'line'");
    return unbinder;
  }

  protected HolderUnbinder<T> createUnbinder(T target) {
    return new HolderUnbinder<T>(target);
  }

  protected static class HolderUnbinder<T extends ContactAssocSimAdapter.ContactAssocSimViewHolder> implements Unbinder {
    private T target;

    protected HolderUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is cleared after the first unbind, so unbinding a second time throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    /**
     * Drops all four view references so the holder stops pointing at the row's views.
     */
    protected void releaseViews(T target) {
      target.icon = null;
      target.name = null;
      target.info_text = null;
      target.line = null;
    }
  }
}
