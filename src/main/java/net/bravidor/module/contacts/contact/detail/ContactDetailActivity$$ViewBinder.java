/*
 * Connects the contact detail layout to the activity's fields and click handlers with ButterKnife.
 * bind looks up each required view in source and casts it into the matching target field. For the
 * back, favorite and modify buttons it also installs a click listener that calls target.back,
 * favorite or modify. The returned unbinder keeps those three views so that unbind can drop their
 * listeners and null every bound field, and it allows this only once per bind.
 */
package net.bravidor.module.contacts.contact.detail;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

@SuppressWarnings("unchecked")
public class ContactDetailActivity$$ViewBinder<T extends ContactDetailActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so that each button view can be recorded on it as soon as it is found.
    ContactDetailUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an error naming this description when the layout lacks the id,
    // and castView fails the same way for a view of the wrong type, so a layout change breaks bind
    // at once instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.action_back, "field 'mActionBack' and method 'back'");
    target.mActionBack = finder.castView(view, R.id.action_back, "field 'mActionBack'");
    unbinder.backView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap runs back only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.action_favorite, "field 'mActionFavorite' and method 'favorite'");
    target.mActionFavorite = finder.castView(view, R.id.action_favorite, "field 'mActionFavorite'");
    unbinder.favoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favorite();
      }
    });
    view = finder.findRequiredView(source, R.id.action_modify, "field 'mActionModify' and method 'modify'");
    target.mActionModify = finder.castView(view, R.id.action_modify, "field 'mActionModify'");
    unbinder.modifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modify();
      }
    });
    target.mContactImage = finder.castView(finder.findRequiredView(source, R.id.contact_img, "field 'mContactImage'"), R.id.contact_img, "field 'mContactImage'");
    target.mContactName = finder.castView(finder.findRequiredView(source, R.id.contact_name, "field 'mContactName'"), R.id.contact_name, "field 'mContactName'");
    target.mContactSupplementary = finder.castView(finder.findRequiredView(source, R.id.contact_supplementary, "field 'mContactSupplementary'"), R.id.contact_supplementary, "field 'mContactSupplementary'");
    target.header_layout = finder.castView(finder.findRequiredView(source, R.id.header, "field 'header_layout'"), R.id.header, "field 'header_layout'");
    target.mTabLayout = finder.castView(finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'"), R.id.tabs, "field 'mTabLayout'");
    // These two fields are plain View, so no cast is applied.
    target.head_bg = finder.findRequiredView(source, R.id.contact_detail_head_bg, "field 'head_bg'");
    target.mBottomSheet = finder.findRequiredView(source, R.id.bottomSheet, "field 'mBottomSheet'");
    return unbinder;
  }

  /**
   * Overridable so a subclass can return an unbinder that releases more views.
   */
  protected ContactDetailUnbinder<T> createUnbinder(T target) {
    return new ContactDetailUnbinder<T>(target);
  }

  /**
   * Holds the target and the three clickable views between bind and unbind.
   */
  protected static class ContactDetailUnbinder<T extends ContactDetailActivity> implements Unbinder {
    private T target;

    View backView;

    View favoriteView;

    View modifyView;

    protected ContactDetailUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws instead of clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }

    /**
     * Listeners are removed through the saved views, since the target fields that also refer to
     * them are nulled here.
     */
    protected void releaseViews(T target) {
      backView.setOnClickListener(null);
      target.mActionBack = null;
      favoriteView.setOnClickListener(null);
      target.mActionFavorite = null;
      modifyView.setOnClickListener(null);
      target.mActionModify = null;
      target.mContactImage = null;
      target.mContactName = null;
      target.mContactSupplementary = null;
      target.header_layout = null;
      target.mTabLayout = null;
      target.head_bg = null;
      target.mBottomSheet = null;
    }
  }
}
