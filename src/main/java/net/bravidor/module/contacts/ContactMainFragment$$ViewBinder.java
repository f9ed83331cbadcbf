/*
 * Binds the contacts screen's views to the fields of a ContactMainFragment and wires its click and
 * text callbacks. bind looks up each view by id in the source, casts and stores it on the target,
 * and attaches debounced click listeners and a TextWatcher that forward to the fragment's handler
 * methods. The views that get listeners, plus the watcher, are recorded on the returned unbinder
 * so that unbind can detach exactly those listeners and null every bound field. An unbinder can be
 * used once; a second unbind call throws.
 */
package net.bravidor.module.contacts;

import android.support.design.widget.TabLayout;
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

import bravidor.xphonefree.R;

public class ContactMainFragment$$ViewBinder<T extends ContactMainFragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each view that receives a listener can be
    // recorded on it as soon as it is wired.
    ContactMainFragmentUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description in its message when the id is absent from
    // the layout, so every binding here is mandatory.
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tabs, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.search_inputcontent, "field 'mSearchContent', method 'onclickSearch', and method 'onSearchCotentChanged'");
    target.mSearchContent = finder.castView(view, R.id.search_inputcontent, "field 'mSearchContent'");
    // Kept so releaseViews can remove both the click listener and the text watcher from this same
    // view.
    unbinder.searchView = view;
    // Butterknife's debouncing listener swallows rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onclickSearch();
      }
    });
    // Only onTextChanged forwards, passing all four arguments through; the watcher instance is
    // stored because removeTextChangedListener needs the same object that was added.
    unbinder.searchViewTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onSearchCotentChanged(p0, p1, p2, p3);
      }
    };
    ((TextView) view).addTextChangedListener(unbinder.searchViewTextWatcher);
    view = finder.findRequiredView(source, R.id.contacts_menu_add, "field 'mContactAddImageView' and method 'addMenuClick'");
    target.mContactAddImageView = finder.castView(view, R.id.contacts_menu_add, "field 'mContactAddImageView'");
    unbinder.addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.addMenuClick();
      }
    });
    view = finder.findRequiredView(source, R.id.contacts_menu_option, "field 'mOptionMenuImageView' and method 'optionMenuClick'");
    target.mOptionMenuImageView = finder.castView(view, R.id.contacts_menu_option, "field 'mOptionMenuImageView'");
    unbinder.optionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.optionMenuClick();
      }
    });
    view = finder.findRequiredView(source, R.id.main_header_layout, "field 'header_layout'");
    target.header_layout = finder.castView(view, R.id.main_header_layout, "field 'header_layout'");
    // Fields typed as plain View need no cast, so the found view is assigned directly.
    view = finder.findRequiredView(source, R.id.contact_title_bg, "field 'titleBgView'");
    target.titleBgView = view;
    view = finder.findRequiredView(source, R.id.title_shadow, "field 'title_shadow'");
    target.title_shadow = view;
    view = finder.findRequiredView(source, R.id.container, "field 'fragment_container'");
    target.fragment_container = view;
    return unbinder;
  }

  /**
   * Protected factory so a subclass binder can return its own unbinder subclass.
   */
  protected ContactMainFragmentUnbinder<T> createUnbinder(T target) {
    return new ContactMainFragmentUnbinder<T>(target);
  }

  protected static class ContactMainFragmentUnbinder<T extends ContactMainFragment> implements Unbinder {
    private T target;

    View searchView;

    TextWatcher searchViewTextWatcher;

    View addView;

    View optionView;

    protected ContactMainFragmentUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clears each listener before nulling the matching field; runs only through unbind, which
     * passes the stored target.
     */
    protected void releaseViews(T target) {
      target.mTabLayout = null;

      searchView.setOnClickListener(null);
      ((TextView) searchView).removeTextChangedListener(searchViewTextWatcher);
      searchViewTextWatcher = null;
      target.mSearchContent = null;

      addView.setOnClickListener(null);
      target.mContactAddImageView = null;

      optionView.setOnClickListener(null);
      target.mOptionMenuImageView = null;

      target.header_layout = null;
      target.titleBgView = null;
      target.title_shadow = null;
      target.fragment_container = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // target is nulled only after releaseViews succeeds, so this check turns a repeated unbind
      // into an IllegalStateException instead of a null dereference.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }
  }
}
