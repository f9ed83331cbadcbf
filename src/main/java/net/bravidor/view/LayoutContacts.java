/*
 * Builds the main contacts screen: a contact list with an alphabet scroller and a simple scroll
 * bar beside it, a search panel on top, and a popup panel over the list. It observes DataManager
 * and Settings. DataManager notifications are handled only while the activity state equals the
 * fixed MAIN state, while Settings notifications are always handled. Each handler re-reads
 * DataManager.getContacts() and pushes that snapshot into the list, search panel and popup rather
 * than caching it. setListening must be called to attach or detach all three sources, and an
 * ON_SEARCH_REQUESTED event for this view's own context focuses the search box.
 */
package net.bravidor.view;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

import net.bravidor.data.DataContacts;
import net.bravidor.data.DataManager;
import net.bravidor.data.Settings;
import net.bravidor.data.Settings.Font;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AppHelper.ActivityListener;
import net.bravidor.engine.AppHelper.ActivityListener.AppEvent;
import net.bravidor.engine.ScrollWindowScrollerABC;
import net.bravidor.engine.ScrollWindowScrollerSimple;
import net.bravidor.view.contacts.ContactsListView;
import net.bravidor.view.contacts.ContactsPopupLayout;
import net.bravidor.view.contacts.ContactsSearchLayout;

import bravidor.xphonefree.R;

public class LayoutContacts extends FrameLayout implements Observer, ActivityListener {
    //-----------------------------------------------------------------------------------------------------------------------------
    private final DataManager.AState state = DataManager.AState.MAIN;
    //-----------------------------------------------------------------------------------------------------------------------------
    private ContactsListView listView;
    private ScrollWindowScrollerABC scroller;
    private ScrollWindowScrollerSimple scrollBar;

    ContactsSearchLayout searchLayout;
    private ContactsPopupLayout popupLayout;
    //-----------------------------------------------------------------------------------------------------------------------------
    public LayoutContacts (Context context) {
        super (context);
        // The layout itself is offered focus before any of its children, including the search edit
        // box.
        setFocusableInTouchMode (true);
        setDescendantFocusability (FOCUS_BEFORE_DESCENDANTS);

        scroller = new ScrollWindowScrollerABC (context,
                R.drawable.list_scroller_abc_0, R.drawable.list_scroller_abc_selector_0,
                R.drawable.list_scroller_abc_1, R.drawable.list_scroller_abc_selector_1,
                R.array.text_scroller_abc,
                R.array.text_scroller_abc_selector_0, R.array.text_scroller_abc_selector_1, Font.SCROLLER_ABC);

        // The list receives the alphabet scroller it works with. Children are stacked with the
        // popup added last, so it draws above the list, scrollers and search panel.
        listView = new ContactsListView (context, scroller, state);
        addView (listView);
        addView (scroller);

        scrollBar = new ScrollWindowScrollerSimple (context, R.drawable.list_scroller_simple);
        addView (scrollBar);

        addView (searchLayout = new ContactsSearchLayout (context, state));

        popupLayout = new ContactsPopupLayout (context);
        addView (popupLayout);
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    private void openSearch () {
        // Focus is requested 100 ms later, and the state is checked again when the runnable fires,
        // so leaving the CONTACTS state in the meantime cancels the focus.
        AppHelper.postDelayed (new Runnable() {
            @Override
            public void run () {
                if (DataManager.getState() == DataManager.State.CONTACTS)
                    searchLayout.focusEditBox ();
            }
        }, 100);
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    private void updateSearch () {
        searchLayout.refresh();
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    private void applyListChanges (final boolean list, final boolean popup) {
        // Each flag picks the part to reset independently; passing false for both does nothing.
        if (list)
            listView.resetState();

        if (popup)
            popupLayout.resetScroll();
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    private void resetSearch () {
        searchLayout.updateButtons ();
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    private void updatePopup (boolean animation) {
        // Ignored while this view is not VISIBLE. Animation is always suppressed on the main
        // screen.
        if (getVisibility() == VISIBLE) {
            boolean isAnimate = animation;
            if (DataManager.isMainScreen())
                isAnimate = false;

            // The popup is shown only in the SELECT_SEARCH and SELECT_ACCOUNTS modes and hidden in
            // every other mode.
            final boolean isVisible = DataManager.getContacts().getMode() == DataContacts.Mode.SELECT_SEARCH ||
                    DataManager.getContacts().getMode() == DataContacts.Mode.SELECT_ACCOUNTS;
            popupLayout.setPanelVisible (isVisible, isAnimate);
        }
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    private void refreshListAndPopup (boolean list, boolean popup) {
        if (list)
            listView.refreshItems();
        if (popup)
            popupLayout.refresh();
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    private void refreshSearch () {
        searchLayout.refresh();
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    private void updateContactList (boolean force) {
        final DataContacts data = DataManager.getContacts();

        // The list receives a full snapshot of the current contacts data in one call. The scroller
        // choice and the search panel are then refreshed, because both depend on the new list
        // contents.
        listView.setData (force, data.getViewType(), data.getSelectedGroup(), data.getSelectedOrganization(),
                data.isSelectionMode(), data.getFilter (true), data.getCurrentContacts(), data.getSearchResults(), data.getSelectedContacts());

        updateScroller();
        searchLayout.refresh();
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    private void updateScroller () {
        // When isPositionOutOfBounds reports true, the alphabet scroller is shown and the list is
        // detached from the simple bar by passing null. Otherwise the list uses the simple bar and
        // the alphabet scroller becomes INVISIBLE, which keeps its layout slot.
        final boolean haveScroll = listView.isPositionOutOfBounds ();
        listView.setScrollBar (haveScroll ? null : scrollBar);
        scroller.setVisibility (haveScroll ? VISIBLE : INVISIBLE);
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    private void dismissPopup () {
        popupLayout.dismissPopup();
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onAppEvent (AppEvent event) {
        // Events raised for another activity's context are ignored.
        if (AppHelper.getCurrentContext() == getContext() && event == AppEvent.ON_SEARCH_REQUESTED)
            openSearch();
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCacheReset (boolean resized) {
        destroyDrawingCache();
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    public void updateVisibility (boolean isVisible, boolean animation) {
        // Only a real change is applied. Hiding with animation uses INVISIBLE, which
        // onAnimationEnd later turns into GONE. Hiding without animation, or on the main screen,
        // goes straight to GONE.
        if ((getVisibility() == VISIBLE) != isVisible) {
            boolean isAnimate = animation;
            if (DataManager.isMainScreen())
                isAnimate = false;

            if (isVisible)
                setVisibility (VISIBLE);
            else
                setVisibility (isAnimate ? INVISIBLE : GONE);
        }
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    public void setListening (boolean listen) {
        if (listen) {
            AppHelper.addActivityListener (this);
            DataManager.registerObserver (this);
            Settings.addObserver (this);
        }
        else {
            AppHelper.removeActivityListener (this);
            DataManager.unregisterObserver (this);
            Settings.removeObserver (this);
        }
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onAnimationEnd () {
        super.onAnimationEnd ();
        setVisibility (getVisibility() == VISIBLE ? VISIBLE : GONE);
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
        // The bounds are converted to width and height, so the children are placed relative to
        // this view.
        right -= left;
        bottom -= top;

        // The list, scroller and popup all start at getPanelHeight(true), while the search panel
        // itself is sized with getPanelHeight(false).
        final int topHeight = ContactsSearchLayout.getPanelHeight (true);

        searchLayout.layout (0, 0, right, ContactsSearchLayout.getPanelHeight (false));

        listView.layout (0, topHeight, right, bottom);
        // The alphabet scroller is a right-aligned strip exactly as wide as getScrollerWidth()
        // reports.
        scroller.layout (right - scroller.getScrollerWidth (), topHeight, right, bottom);
        scroller.setOffsets (0, LayoutPanel.computeHeight (false, false));

        // The popup ends one LayoutPanel.computeHeight(false, false) above the bottom edge, while
        // the list and scroller run to the bottom.
        popupLayout.layout (0, topHeight, right, bottom - LayoutPanel.computeHeight (false, false));
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    @Override
    public void setVisibility (int visibility) {
        // super runs first, so the getVisibility() check inside updatePopup sees VISIBLE.
        super.setVisibility (visibility);

        if (visibility == GONE) {
            final int c = getChildCount();
            for (int i = 0; i < c; i++)
                getChildAt (i).setVisibility (GONE);
        }
        else if (visibility == VISIBLE) {
            // When shown, the popup and the alphabet scroller take their visibility from the
            // current mode and list state. The simple scroll bar is not set here.
            updatePopup (false);
            updateSearch();
            searchLayout.setVisibility (VISIBLE);
            listView.setVisibility (VISIBLE);
            updateScroller();
        }
    }

    @Override
    public void update (Observable o, Object d) {
        // DataManager updates raised while another activity state is current are dropped.
        if (o instanceof DataManager && state == DataManager.getActivityState()) {
            final DataManager.UpdateType type = (DataManager.UpdateType) d;

            switch (type) {
                case INITIALIZE:
                    updatePopup (false);

                    // Initialization forces a full list rebuild and then resets the search buttons
                    // before refreshing the search panel.
                    updateContactList (true);
                    resetSearch();
                    refreshSearch();
                    break;
                case CONTACTS_MODE_CHANGED:
                    // The stored update value controls the popup animation. Any mode other than
                    // NORMAL also dismisses the popup and resets its scroll position.
                    updatePopup ((boolean) DataManager.getLastUpdateValue());

                    if (DataManager.getContacts().getMode() != DataContacts.Mode.NORMAL) {
                        dismissPopup();
                        applyListChanges (false, true);
                    }
                    break;
                case CONTACTS_SELECTION_MODE:
                    updateContactList (false);
                    break;
                case CONTACTS_VIEW_TYPE_CHANGED:
                    // A view-type change first refreshes the search panel and the scroller choice,
                    // then falls through to the list rebuild.
                    updateSearch();
                    updateScroller();
                    // no break;
                case CONTACTS_GROUPS:
                case CONTACTS_ORGANIZATIONS:
                case CONTACTS_LIST_QWERTY_FILTERED:
                    // Only a view-type change forces the rebuild; for example, a CONTACTS_GROUPS
                    // update passes false.
                    updateContactList (type == DataManager.UpdateType.CONTACTS_VIEW_TYPE_CHANGED);
                    refreshSearch();
                    // Requests a new layout pass, so onLayout re-reads the panel heights.
                    requestLayout ();
                    break;
                case CONTACTS_QWERTYFILTER_CHANGED:
                    refreshSearch();
                    // A changed filter resets the list state without passing new data to the list.
                    applyListChanges (true, false);
                    break;
                case CONTACTS_SELECTION_CHANGED:
                    refreshListAndPopup (true, false);
                    break;
                case BLACK_LIST_ADD:
                case BLACK_LIST_REMOVE:
                    refreshListAndPopup (true, false);
                    break;
                case CONTACTS_INVALIDATE:
                    refreshListAndPopup (true, false);
                    break;
                case CONTACTS_DEFAULTS:
                    applyListChanges (true, false);
                    // The search box is focused after defaults are applied, but only when the
                    // keyboard-autoshow flag is set.
                    if (Settings.isFlagSet (Settings.Flag.CONTACTS_KEYBOARD_AUTOSHOW))
                        openSearch();
                    break;
            }
        }
        else if (o instanceof Settings) {
            // Settings updates are handled in every activity state; types not listed here are
            // ignored.
            final Settings.UpdateType type = (Settings.UpdateType) d;

            switch (type) {
                case CONTACTS:
                    refreshListAndPopup (true, true);
                    break;
                case SKIN:
                    // A skin change re-lays out the screen, resets the search buttons, forces a
                    // list rebuild and closes any open popup.
                    requestLayout ();
                    resetSearch ();
                    updateContactList (true);
                    dismissPopup();
                    break;
                case LANGUAGE:
                    resetSearch ();
                    refreshSearch ();
                    break;
                case FLAGS:
                    refreshListAndPopup (true, false);
                    break;
            }
        }
    }
}
