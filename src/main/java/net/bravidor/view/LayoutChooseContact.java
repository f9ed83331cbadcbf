/*
 * Contact-choosing screen that stacks a contacts list, an alphabet scroller, a simple scroller, a
 * search bar, a popup and a bottom panel in one FrameLayout, drawing wallpaper or a plain
 * background behind them. It observes DataManager and Settings and listens to ActivityHub.
 * update() maps each update type to a reload of the list data, a refresh of items or popup, or a
 * search reset. Listening starts in the constructor and again on attach, and stops on detach. The
 * multiSelection flag, set from the activity state, decides whether the bottom panel shows and how
 * much space it takes from the popup and scroller.
 */
package net.bravidor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

import net.bravidor.data.DataContacts;
import net.bravidor.data.DataManager;
import net.bravidor.data.Settings;
import net.bravidor.engine.ActivityHub;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.ScrollWindowScrollerABC;
import net.bravidor.engine.ScrollWindowScrollerSimple;
import net.bravidor.engine.SkinManager;
import net.bravidor.view.contacts.ContactsListView;
import net.bravidor.view.contacts.ContactsPopupLayout;
import net.bravidor.view.contacts.ContactsSearchLayout;

import bravidor.xphonefree.R;

public class LayoutChooseContact extends FrameLayout implements
        Observer,
        ActivityHub.ActivityListener
{
    private ContactsListView         contactsList;
    private ContactsSearchLayout     searchLayout;
    private ContactsPopupLayout      popupLayout;
    private ScrollWindowScrollerABC   scrollerAbc;
    private ScrollWindowScrollerSimple scrollerSimple;

    /**
     * True only while the activity state is CHOOSE_CONTACTS. It drives panelLayout visibility, the
     * bottom space in onLayout and the selection mode passed to contactsList.
     */
    private boolean multiSelection = false;

    private LayoutPanel panelLayout;

    public LayoutChooseContact(Context context) {
        super(context);
        setWillNotCacheDrawing(true);
        // A ViewGroup skips onDraw by default; turning this off lets onDraw paint the background.
        setWillNotDraw(false);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        scrollerAbc = new ScrollWindowScrollerABC(context,
                R.drawable.list_scroller_abc_0,
                R.drawable.list_scroller_abc_selector_0,
                R.drawable.list_scroller_abc_1,
                R.drawable.list_scroller_abc_selector_1,
                R.array.text_scroller_abc,
                R.array.text_scroller_abc_selector_0,
                R.array.text_scroller_abc_selector_1,
                Settings.Font.SCROLLER_ABC);

        contactsList = new ContactsListView(context, scrollerAbc, null);
        // Children are added bottom to top, so the list is drawn under the scrollers, the search
        // bar, the popup and, topmost, the panel.
        addView(contactsList);
        addView(scrollerAbc);

        scrollerSimple = new ScrollWindowScrollerSimple(context, R.drawable.list_scroller_simple);
        addView(scrollerSimple);

        searchLayout = new ContactsSearchLayout(context, DataManager.AState.CHOOSE_CONTACT);
        addView(searchLayout);

        popupLayout = new ContactsPopupLayout(context);
        addView(popupLayout);

        panelLayout = new LayoutPanel(context, DataManager.AState.CHOOSE_CONTACTS);
        addView(panelLayout);

        setListening(true);

        panelLayout.setVisibility(GONE);
    }

    private void updateScrollBar() {
        // Only one scroller serves the list at a time. When the list reports its position out of
        // bounds, the alphabet scroller shows and the list gets no simple scroll bar. Otherwise
        // the list gets the simple one and the alphabet scroller is made invisible but keeps its
        // layout.
        boolean isOutOfBounds = contactsList.isPositionOutOfBounds();
        contactsList.setScrollBar(isOutOfBounds ? null : scrollerSimple);
        scrollerAbc.setVisibility(isOutOfBounds ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Refreshes existing list items and the popup, while refreshContacts reloads the items and
     * resets the popup scroll.
     */
    private void refreshViews(boolean refreshList, boolean refreshPopup) {
        if (refreshList) {
            contactsList.refreshItems();
        }
        if (refreshPopup) {
            popupLayout.refresh();
        }
    }

    private void resetSearch() {
        searchLayout.applyStyle();
    }

    private void setListening(boolean listen) {
        if (listen) {
            ActivityHub.registerListener(this);
            DataManager.registerObserver(this);
            Settings.registerObserver(this);
            ActivityHub.registerView(this);
        } else {
            ActivityHub.unregisterListener(this);
            DataManager.unregisterObserver(this);
            Settings.unregisterObserver(this);
        }

        panelLayout.setListening(listen);
    }

    private void refreshContacts(boolean refreshList, boolean refreshPopup) {
        if (refreshList) {
            contactsList.reloadItems();
        }
        if (refreshPopup) {
            popupLayout.resetScroll();
        }
    }

    private void clearSearch() {
        searchLayout.refresh();
    }

    private void updatePopup(boolean animation) {
        // Nothing happens while this layout is not visible, and on the main screen the change is
        // never animated.
        if (getVisibility() == VISIBLE) {
            if (DataManager.isMainScreen()) animation = false;
            boolean searching = DataManager.getContacts().getMode() == DataContacts.Mode.SELECT_SEARCH;
            boolean accounts =  DataManager.getContacts().getMode() == DataContacts.Mode.SELECT_ACCOUNTS;
            // The popup panel shows in search or account selection mode and hides in any other
            // mode.
            popupLayout.setPanelVisible((searching || accounts), animation);
        }
    }

    private void hidePopup() {
        popupLayout.updateMode();
    }


    private void reloadContacts(boolean recreate) {
        DataContacts dc = DataManager.getContacts();

        // recreate is passed straight to the list, and the filter, current contacts, search
        // results and checked set all come from the shared DataContacts.
        contactsList.setData(recreate, DataContacts.ViewType.CONTACTS, null, null,
                multiSelection,
                dc.getFilter(true),
                dc.getCurrentContacts(),
                dc.getSearchResults(),
                dc.getCheckedContacts());

        // The scroller choice is checked again after each data load.
        updateScrollBar();
    }

    @Override
    public void onAppEvent(ActivityHub.ActivityListener.AppEvent event) {
        // Only the instance whose context is ActivityHub's current context reacts, and only to
        // search requests, which focus the search box.
        if (ActivityHub.getCurrentContext() == getContext()) {
            switch (event) {
                case ON_SEARCH_REQUESTED:
                    searchLayout.focusEditBox();
                    break;
            }
        }
    }

    @Override
    public void onActivityVisibility(boolean visible) {
        // The drawing cache is dropped on both showing and hiding.
        destroyDrawingCache();
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();

        // Re-applies visibility through the override below so the children follow; any state other
        // than VISIBLE, INVISIBLE included, ends up GONE.
        setVisibility(getVisibility() == VISIBLE ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        setListening(true);
        super.onAttachedToWindow();
    }
    @Override
    protected void onDetachedFromWindow() {
        setListening(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Favorites state or a custom skin gets the wallpaper; otherwise the whole view is filled
        // with the background color.
        if (DataManager.getState() == DataManager.State.FAVORITES || SkinManager.isCustomSkin()) {
            LayoutMain.drawWallpaper(canvas, this, 0, null);
        } else {
            DrawHelper.fillRect(canvas, ResourcesManager.getIntResource(R.color.background),
                    0, 0, getWidth(), getHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int w = right - left;
        final int h = bottom - top;
        // Example with w=480, h=800, top panel 100 and bottom panel 120 in multi-selection: the
        // list and alphabet scroller span y 100 to 800 with setOffsets(0, 120), and the popup
        // spans 100 to 680. Without multi-selection the popup also reaches 800.
        final int panel_height_up = ContactsSearchLayout.getPanelHeight(true);
        final int icon_height = ResourcesManager.getHeight(R.drawable.list_item_separator);
        final int panel_height_down = multiSelection ? LayoutPanel.computeHeight(false, false) : 0;
        contactsList.layout(0, panel_height_up, w, h);
        scrollerAbc.layout(w - scrollerAbc.getScrollerWidth(), panel_height_up, w, h);
        scrollerAbc.setOffsets(0, panel_height_down);
        // The search bar uses getPanelHeight(false), while the content below starts at
        // getPanelHeight(true).
        searchLayout.layout(0, 0, w, ContactsSearchLayout.getPanelHeight(false));
        popupLayout.layout(0, panel_height_up, w, h - panel_height_down);
        // The bottom panel is placed by its own getPanelHeight, not by panel_height_down.
        panelLayout.layout(0, h - panelLayout.getPanelHeight(), w, h);
    }

    public void setMutiSelection(boolean enable) {
        // Does nothing when the flag is unchanged. A change shows or hides the panel and rebuilds
        // the list data from scratch.
        if (multiSelection != enable) {
            multiSelection = enable;
            panelLayout.setVisibility(multiSelection ? VISIBLE : GONE);
            reloadContacts(true);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // GONE hides every child. VISIBLE restores the search bar, list, panel, popup state and
        // alphabet scroller from current state. INVISIBLE leaves the children as they are.
        if (visibility == GONE) {
            for (int i = 0, count = getChildCount(); i < count; i++) {
                getChildAt(i).setVisibility(GONE);
            }
        } else if (visibility == VISIBLE) {
            // Runs after super.setVisibility, so updatePopup's own visibility check already sees
            // VISIBLE.
            updatePopup(false);
            searchLayout.setVisibility(VISIBLE);
            contactsList.setVisibility(VISIBLE);
            panelLayout.setVisibility(multiSelection ? VISIBLE : GONE);
            updateScrollBar();
        }
    }

    @Override
    public void update(Observable obs, Object arg) {
        // DataManager updates are ignored while the activity state is MAIN, and their arg must be
        // a DataManager.UpdateType. Settings updates are handled in any state.
        if (obs instanceof DataManager && DataManager.getActivityState() != DataManager.AState.MAIN) {
            DataManager.UpdateType updateType = (DataManager.UpdateType)arg;
            switch (updateType) {
                // Multi-selection is on only for CHOOSE_CONTACTS, and the new state goes to the
                // search bar and panel. When contactsList.initState returns true, the case
                // continues into INITIALIZE for a full reload; otherwise it stops.
                case STATE_ACTIVITY:
                    // Sets the state
                    setMutiSelection(DataManager.getActivityState() == DataManager.AState.CHOOSE_CONTACTS);
                    searchLayout.setActivityState(DataManager.getActivityState());
                    panelLayout.setActivityState(DataManager.getActivityState());

                    if (!contactsList.initState(DataManager.getActivityState())) {
                        break;
                    }
                    // falls through to a full reload
                case INITIALIZE:
                    // Shows or hides the popup without animation, rebuilds the list data, then
                    // restyles and refreshes the search bar.
                    updatePopup(false);
                    reloadContacts(true);
                    resetSearch();
                    clearSearch();
                    break;
                case CONTACTS_DEFAULTS:
                    refreshViews(true, false);
                    break;
                case CONTACTS_MODE_CHANGED:
                    // The last update value must be a Boolean; it says whether the popup change
                    // animates.
                    updatePopup(((Boolean)DataManager.getLastUpdateValue()).booleanValue());
                    // Outside NORMAL mode the popup also updates its mode and refreshes.
                    if (DataManager.getContacts().getMode() != DataContacts.Mode.NORMAL) {
                        hidePopup();
                        refreshViews(false, true);
                    }
                    break;
                case CONTACTS_SELECTION_CHANGED:
                    refreshContacts(true, false);
                    break;
                case CONTACTS_QWERTYFILTER_CHANGED:
                    clearSearch();
                    refreshViews(true, false);
                    break;
                case CONTACTS_LIST_QWERTY_FILTERED:
                    // Keeps the current list (recreate false), then asks for a new layout.
                    reloadContacts(false);
                    clearSearch();
                    requestLayout();
                    break;
                case CONTACTS_INVALIDATE:
                    refreshContacts(true, false);
                    break;
                case SKIN_UPDATED:
                    requestLayout();
                    resetSearch();
                    break;
            }
        } else if (obs instanceof Settings) {
            Settings.UpdateType updateType = (Settings.UpdateType)arg;
            switch (updateType) {
                // CONTACTS settings also reset the popup scroll, FLAGS touch only the list, and
                // LANGUAGE only restyles the search bar.
                case CONTACTS:
                    refreshContacts(true, true);
                    break;
                case FLAGS:
                    refreshContacts(true, false);
                    break;
                case LANGUAGE:
                    resetSearch();
                    break;
            }
        }
    }
}
