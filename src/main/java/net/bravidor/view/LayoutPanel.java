/*
 * Builds the bottom control panel: a main title strip, a page indicator above it, and two corner
 * shortcut buttons that move the user between phonepad, contacts, favorites and details screens or
 * act on a selection. Clicks are sent to the left-button, right-button or panel handlers, which
 * read the current screen and mode from DataManager and the SHORTCUTS_INVERSE and MY_FAVORITES
 * flags from Settings, then change that shared state. The panel does not redraw itself when it
 * acts. Instead, DataManager and Settings notify it through update(), which rebuilds the title,
 * the button icons and the page indicator. That feedback loop only works after setListening(true)
 * and stops after setListening(false).
 */
package net.bravidor.view;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

import net.bravidor.ChooseContactActivity;
import net.bravidor.XPhoneActivity;
import net.bravidor.data.DataContacts;
import net.bravidor.data.DataFavorites;
import net.bravidor.data.DataFavorites.GroupFaces;
import net.bravidor.data.DataHelper.IconPanel;
import net.bravidor.data.DataManager;
import net.bravidor.data.DataManager.AState;
import net.bravidor.data.DataManager.Details.Page;
import net.bravidor.data.DataManager.State;
import net.bravidor.data.DataPhonepad;
import net.bravidor.data.DataPhonepad.SpeedDial;
import net.bravidor.data.DataPhonepad.ViewType;
import net.bravidor.data.Settings;
import net.bravidor.data.Settings.Flag;
import net.bravidor.data.Settings.Vibration;
import net.bravidor.engine.ActivityHub;
import net.bravidor.engine.ActivityHub.ActivityListener;
import net.bravidor.engine.ActivityHub.ActivityListener.AppEvent;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.view.panel.PagesView;
import net.bravidor.view.panel.PanelButtonView;
import net.bravidor.view.panel.PanelView;
import net.bravidor.view.phonepad.LayoutPhonepadT9;

import bravidor.xphonefree.R;

/**
 * Serves as its own click, long-click, Observable and ActivityHub listener, so every input and
 * every data change comes through the methods of this one class.
 */
public final class LayoutPanel extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, Observer, ActivityListener {
    /**
     * Page indicator drawn across the top; it is shown only on the favorites screen in NORMAL or
     * SELECT mode.
     */
    private PagesView pagesView;
    private PanelView panelView;
    /**
     * The left button is built with true and the right with false, and both are pinned to the
     * bottom corners in onLayout.
     */
    private PanelButtonView leftButton,rightButton;
    /**
     * Chooses which set of handlers and icons applies: MAIN drives screen navigation, while
     * CHOOSE_CONTACTS drives choosing contacts for ChooseContactActivity.
     */
    private AState activityState;
    
    public static int panelIndex = 0;
    
    /**
     * Reads the height of the panel's shadow strip through ResourcesManager; computeHeight
     * subtracts it when the shadow is hidden.
     */
    public static int getShadowHeight() {
        return ResourcesManager.getDimension(R.integer.bottom_panel_shadow);
    }
    
    /**
     * Starts from the height of the panel_main drawable, drops the shadow when showShadow is false
     * and adds the page strip when expanded is true. With a 120 px drawable, a 10 px shadow and 40
     * px of pages, (false, true) gives 120-10+40 = 150.
     */
    public static int computeHeight(boolean showShadow,boolean expanded) {
        return ResourcesManager.getHeight(R.drawable.panel_main)-(showShadow?0:getShadowHeight())+(expanded?PagesView.getViewHeight():0);
    }
    
    /**
     * The activity state passed here decides how clicks are handled until setActivityState
     * replaces it.
     */
    public LayoutPanel(Context context,AState activityState) {
        super(context);
        this.activityState=activityState;
        // Caching
        setDrawingCacheEnabled(true);
        setPersistentDrawingCache(PERSISTENT_ALL_CACHES);
        
        // Initialize elements
        addView(panelView=new PanelView(context));
        addView(pagesView=new PagesView(context));
        addView(leftButton=new PanelButtonView(context,true));
        addView(rightButton=new PanelButtonView(context,false));
        // Listeners
        panelView.setOnClickListener(this);
        panelView.setOnLongClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }
    
    private void showPhonepad() {
        DataManager.setState(State.PHONEPAD);
    }
    
    private void showContacts() {
        DataManager.setState(State.CONTACTS);
    }    
    
    /**
     * Carries out the left shortcut. Outside selection modes its target mirrors the icons set in
     * updateButtons: SHORTCUTS_INVERSE swaps which button leads where, and going to favorites
     * requires MY_FAVORITES. Inside a selection mode it toggles select-all instead.
     */
    private void handleLeftButton() {
        // Only the MAIN and CHOOSE_CONTACTS states do anything; any other activity state leaves
        // the click unhandled.
        switch(activityState) {
        case MAIN: {
            switch (DataManager.getState()) {
            // On the phonepad, the left button means contacts. With SHORTCUTS_INVERSE it means
            // favorites, and it does nothing when favorites are disabled.
            case PHONEPAD: {
                    final DataPhonepad phonepad=DataManager.getPhonepad();
                    // While call entries are being selected, the left button shows SELECT_ALL or
                    // DESELECT_ALL, so a press toggles all of them.
                    if (phonepad.isSelectionMode()) {
                        phonepad.toggleSelectAll();
                    } else {
                        if (!Settings.isEnabled(Flag.SHORTCUTS_INVERSE)) {
                            showContacts();
                        } else {
                            if (Settings.isEnabled(Flag.MY_FAVORITES)) {
                                DataManager.setState(State.FAVORITES);
                            }
                        }
                    }
                }
                break;
            // The details screen has no shortcut pair of its own, so the target depends on the
            // screen it was opened from, as read from getPreviousState.
            case DETAILS:
                if (DataManager.getPhonepad().isSelectionMode()) {
                    DataManager.getPhonepad().toggleSelectAll();
                } else {
                    // When the target would be favorites but MY_FAVORITES is off, the code falls
                    // back to the screen details was opened from. A press then simply closes
                    // details.
                    switch(DataManager.getPreviousState()) {
                    case PHONEPAD: {
                            if (!Settings.isEnabled(Flag.SHORTCUTS_INVERSE)) {
                                showContacts();
                            } else {
                                if (Settings.isEnabled(Flag.MY_FAVORITES)) {
                                    DataManager.setState(State.FAVORITES);
                                } else {
                                    showPhonepad();
                                }
                            }
                        }
                        break;
                    case CONTACTS: {
                            if (Settings.isEnabled(Flag.SHORTCUTS_INVERSE)) {
                                showPhonepad();
                            } else {
                                if (Settings.isEnabled(Flag.MY_FAVORITES)) {
                                    DataManager.setState(State.FAVORITES);
                                } else {
                                    showContacts();
                                }
                            }
                        }
                        break;
                    case FAVORITES: {
                            if (Settings.isEnabled(Flag.SHORTCUTS_INVERSE)) {
                                showPhonepad();
                            } else {
                                showContacts();
                            }
                        }
                        break;
                    }
                }
                break;
            // Contacts shortcuts act only in NORMAL mode. Any other contacts mode is first
            // returned to NORMAL, and that press goes no further.
            case CONTACTS: {
                    switch(DataManager.getContacts().getMode()) {
                    case NORMAL: {
                            if (DataManager.getContacts().isSelectionMode()) {
                                DataManager.getContacts().toggleSelectAll();
                            } else {
                                if (Settings.isEnabled(Flag.SHORTCUTS_INVERSE)) {
                                    showPhonepad();
                                } else {
                                    if (Settings.isEnabled(Flag.MY_FAVORITES)) {
                                        DataManager.setState(State.FAVORITES);
                                    }
                                }
                            }
                        }
                        break;
                    // Covers every contacts mode other than NORMAL, such as the SELECT_VIEW set by
                    // a panel click.
                    default:
                        DataManager.getContacts().setMode(DataContacts.Mode.NORMAL, true);
                    }
                }
                break;
            // SELECT and NORMAL favorites modes share one route: the left button goes to the
            // phonepad when inverted and to contacts otherwise.
            case FAVORITES: {
                    switch(DataManager.getFavorites().getMode()) {
                    case SELECT:
                    case NORMAL:
                        if (Settings.isEnabled(Flag.SHORTCUTS_INVERSE)) {
                            showPhonepad();
                        } else {
                            showContacts();
                        }
                        break;
                    // In group edit the left button shows DELETE, enabled only while something is
                    // selected, and a press removes the selected favorites.
                    case GROUP_EDIT:
                        DataManager.getFavorites().deleteSelected();
                        break;
                    }
                }
                break;
            }
            }
            break;
        // In the contact chooser the left button toggles choosing every contact; updateButtons
        // shows SELECT_ALL until all visible contacts are chosen.
        case CHOOSE_CONTACTS:
            {
                DataManager.getContacts().toggleChosenAll();
            }
            break;
        }
    }
    
    /**
     * Mirror of handleLeftButton for the right corner. In selection modes it opens a dialog from
     * the hosting XPhoneActivity, and in the chooser it passes the chosen contacts to
     * ChooseContactActivity.applySelection.
     */
    private void handleRightButton() {
        switch(activityState) {
        case MAIN: {
            switch (DataManager.getState()) {
            case PHONEPAD: {
                    final DataPhonepad phonepad=DataManager.getPhonepad();
                    // The right button shows DELETE while calls are selected, so a press opens the
                    // confirming dialog instead of navigating.
                    if (phonepad.isSelectionMode()) {
                        ((XPhoneActivity)getContext()).showDialog(36);
                    } else {
                        if (Settings.isEnabled(Flag.SHORTCUTS_INVERSE)) {
                            showContacts();
                        } else {
                            if (Settings.isEnabled(Flag.MY_FAVORITES)) {
                                DataManager.setState(State.FAVORITES);
                            }
                        }
                    }
                }
                break;
            // Same selection check as the phonepad, because details can be showing while a call
            // selection is active.
            case DETAILS: {
                    final DataPhonepad phonepad=DataManager.getPhonepad();
                    if (phonepad.isSelectionMode()) {
                        ((XPhoneActivity)getContext()).showDialog(36);
                    } else {
                        // Destinations are the inverse of the left button's for each previous
                        // screen, so the two buttons never lead to the same screen in one state.
                        switch(DataManager.getPreviousState()) {
                        case PHONEPAD: {
                                if (Settings.isEnabled(Flag.SHORTCUTS_INVERSE)) {
                                    showContacts();
                                } else {
                                    if (Settings.isEnabled(Flag.MY_FAVORITES)) {
                                        DataManager.setState(State.FAVORITES);
                                    } else {
                                        showPhonepad();
                                    }
                                }
                            }
                            break;
                        // Coming from contacts, the right button returns to the phonepad unless
                        // inverted. When inverted it goes to favorites, or back to contacts when
                        // favorites are disabled.
                        case CONTACTS: {
                                if (!Settings.isEnabled(Flag.SHORTCUTS_INVERSE)) {
                                    showPhonepad();
                                } else {
                                    if (Settings.isEnabled(Flag.MY_FAVORITES)) {
                                        DataManager.setState(State.FAVORITES);
                                    } else {
                                        showContacts();
                                    }
                                }
                            }
                            break;
                        case FAVORITES: {
                                if (Settings.isEnabled(Flag.SHORTCUTS_INVERSE)) {
                                    showContacts();
                                } else {
                                    showPhonepad();
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            case CONTACTS: {
                    switch(DataManager.getContacts().getMode()) {
                    // In NORMAL contacts mode with a selection, the right button is the APPLY
                    // icon, and a press opens a dialog from XPhoneActivity.
                    case NORMAL: {
                            if (DataManager.getContacts().isSelectionMode()) {
                                ((XPhoneActivity)getContext()).showDialog(42);
                            } else {
                                if (Settings.isEnabled(Flag.SHORTCUTS_INVERSE)) {
                                    if (Settings.isEnabled(Flag.MY_FAVORITES)) {
                                        DataManager.setState(State.FAVORITES);
                                    }
                                } else {
                                    showPhonepad();
                                }
                            }
                        }
                        break;
                    default:
                        // Like the left button, any non-NORMAL contacts mode is reset to NORMAL
                        // and the press ends there.
                        DataManager.getContacts().setMode(DataContacts.Mode.NORMAL, true);
                    }
                }
                break;
            case FAVORITES: {
                    switch(DataManager.getFavorites().getMode()) {
                    case SELECT:
                    case NORMAL:
                        if (Settings.isEnabled(Flag.SHORTCUTS_INVERSE)) {
                            showContacts();
                        } else {
                            showPhonepad();
                        }
                        break;
                    // The right button shows APPLY during group edit, and a press leaves edit mode
                    // by returning favorites to NORMAL.
                    case GROUP_EDIT:
                        DataManager.getFavorites().setMode(DataFavorites.Mode.NORMAL,true);
                        break;
                    }
                }
                break;
            }
            }
            break;
        // The host context is cast to ChooseContactActivity here, so this state must only be set
        // on a panel inside that activity.
        case CHOOSE_CONTACTS:
            {
                ((ChooseContactActivity)getContext()).applySelection();
            }
            break;
        }
    }

    /** Handles a click on the main panel area */
    private void handlePanelClick() {
        // Haptic feedback fires before any state check, so it also happens when the click ends up
        // doing nothing, for example in CHOOSE_CONTACTS.
        if (Settings.isVibrationEnabled(Vibration.PANEL_MAIN)) performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // Only the MAIN state has panel-click actions.
        switch(activityState) {
        case MAIN: {
            switch(DataManager.getState()) {
            case PHONEPAD: {
                    final DataPhonepad phonepad=DataManager.getPhonepad();
                    switch (phonepad.getViewType()) {
                    // In call history, the first click reveals the T9 pad and a later click places
                    // the call. While calls are being selected, clicks are ignored.
                    case CALL_HISTORY:
                        if (!phonepad.isSelectionMode()) {
                            // setT9Visible(true, true) only opens the pad; it never closes it, so
                            // repeated clicks move straight on to calling.
                            if (!phonepad.isT9Visible()) {
                                phonepad.setT9Visible(true,true);
                            } else {
                                LayoutPhonepadT9.triggerFeedback();
                                phonepad.onCallPressed(getContext(),false);
                            }
                        }
                        break;
                    // With speed dial showing, a call happens only if something has been typed, a
                    // slot index is selected (-1 means none) and that slot holds an entry.
                    // Otherwise the click is silently dropped.
                    case SPEED_DIAL:
                        if (!phonepad.isT9Visible()) {
                            phonepad.setT9Visible(true,true);
                        } else {
                            // getFilter(false) returns the typed text; a length of zero means
                            // nothing has been entered yet.
                            if (phonepad.getFilter(false).length()!=0) {
                                final SpeedDial speedDial=phonepad.getSpeedDial();
                                final int pos=speedDial.getSelectedIndex();
                                if (pos!=-1) {
                                    if (speedDial.hasSlot(pos)) {
                                        phonepad.onCallPressed(getContext(),false);
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
                break;
            // Flips the details view between the INFORMATION and HISTORY pages, but only when no
            // call selection is active.
            case DETAILS:
                if (!DataManager.getPhonepad().isSelectionMode()) {
                    DataManager.getDetails().setPage((DataManager.getDetails().getPage()==Page.INFORMATION?Page.HISTORY:Page.INFORMATION), true);
                }
                break;
            // Toggles contacts between NORMAL and SELECT_VIEW. Any mode that is not NORMAL,
            // including SELECT_VIEW, returns to NORMAL.
            case CONTACTS:
                switch(DataManager.getContacts().getMode()) {
                case NORMAL:
                    DataManager.getContacts().setMode(DataContacts.Mode.SELECT_VIEW, true);
                    break;
                default:
                    DataManager.getContacts().setMode(DataContacts.Mode.NORMAL, true);
                    break;
                }
                break;
            case FAVORITES: {
                    switch(DataManager.getFavorites().getMode()) {
                    case SELECT:
                        DataManager.getFavorites().setMode(DataFavorites.Mode.NORMAL,true);
                        break;
                    case NORMAL:
                        // Group selection is offered only when more than one favorites group
                        // exists; with one group, a click in NORMAL mode does nothing.
                        if (DataManager.getFavorites().getGroupCount()>1) {
                            DataManager.getFavorites().setMode(DataFavorites.Mode.SELECT,true);
                        }
                        break;
                    // In group edit, a panel click opens a dialog from XPhoneActivity instead of
                    // changing the mode.
                    case GROUP_EDIT:
                        ((XPhoneActivity)getContext()).showDialog(2);
                        break;
                    }
                }
                break;
            }
            }
            break;
        }
    }
    
    /**
     * Shows or hides the page indicator through setVisibleAnimated.
     */
    private void refreshPages(boolean forceRestart) {
        final boolean rn=DataManager.isMainScreen();
        final State st=DataManager.getState();
        // Visible only in MAIN, on favorites, in NORMAL or SELECT mode. Group edit and every other
        // screen hide it, as does the chooser activity.
        final boolean visible=activityState==AState.MAIN&&st==State.FAVORITES&&
                              (DataManager.getFavorites().getMode()==DataFavorites.Mode.NORMAL||DataManager.getFavorites().getMode()==DataFavorites.Mode.SELECT);
        pagesView.setVisibleAnimated(visible,false);
    }
    
    /**
     * Builds the panel title and pushes the full current state of contacts, phonepad and favorites
     * into panelView, so one call refreshes everything the strip shows.
     */
    private void updateTitle() {
        final State st=DataManager.getState();
        final GroupFaces lf=DataManager.getFavorites().getGroupFaces(DataManager.getFavorites().getCurrentGroup());
        // Without faces for the current favorites group, the method returns before setPanelState,
        // leaving the title and the strip state as they were.
        if (lf==null) return;
        // The current group's caption is the default title. It stays in place for favorites, and
        // for phonepad and details when nothing is being selected.
        String title=lf.getCaption();
        switch(activityState) {
        case MAIN: {
            switch (st) {
            case PHONEPAD:
                final DataPhonepad phonepad=DataManager.getPhonepad();
                // The selected/visible count is formatted into contacts_selected_n. For example, 3
                // selected calls out of 12 shown fill the string with 3 and 12.
                title=phonepad.isSelectionMode()?String.format(ActivityHub.getString(R.string.contacts_selected_n),phonepad.getSelectedCalls().size(),phonepad.getVisibleCalls().size()):title;
                break;
            case DETAILS:
                final DataPhonepad phonepad1=DataManager.getPhonepad();
                title=phonepad1.isSelectionMode()?String.format(ActivityHub.getString(R.string.contacts_selected_n),phonepad1.getSelectedCalls().size(),phonepad1.getVisibleCalls().size()):title;
                break;
            case CONTACTS: {
                    if (DataManager.getContacts().isSelectionMode()) {
                        title=String.format(ActivityHub.getString(R.string.contacts_selected_n),DataManager.getContacts().getSelectedContacts().size(),DataManager.getContacts().getVisibleContacts().size());
                    } else {
                        switch(DataManager.getContacts().getViewType()) {
                        case CONTACTS:
                            title=ActivityHub.getString(R.string.menu_contacts_all_contacts);
                            break;
                        case GROUPS:
                            title=ActivityHub.getString(R.string.menu_contacts_all_groups);
                            break;
                        case ORGANIZATIONS:
                            title=ActivityHub.getString(R.string.menu_contacts_all_organizations);
                            break;
                        }
                    }
                }
                break;
            }
            }
            break;
        // In the chooser the title always shows how many contacts are chosen out of the visible
        // ones, replacing the group caption.
        case CHOOSE_CONTACTS: {
                title=String.format(ActivityHub.getString(R.string.contacts_selected_n),DataManager.getContacts().getChosenContacts().size(),DataManager.getContacts().getVisibleContacts().size());
            }
            break;
        }
        // The mode values of all three data sets are passed on every screen, even the ones not
        // showing, so the strip has the latest values whichever screen is active.
        panelView.setPanelState(st,
                                DataManager.getContacts().getMode(),
                                DataManager.getPhonepad().getViewType(),
                                DataManager.getFavorites().getMode(),
                                title,
                                DataManager.getPhonepad().isT9Visible());
    }
    
    /**
     * Sends the number of favorites groups and the current group to the page indicator.
     */
    private void updatePagesContent() {
        pagesView.setPageState(DataManager.getFavorites().getGroupCount(),DataManager.getFavorites().getCurrentGroup());
    }
    
    /**
     * Sets each corner button's icon, enabled state and selected state from the current screen,
     * mode and flags. The handlers above read the same conditions, so the two must be changed
     * together.
     */
    private void updateButtons() {
        switch(activityState) {
        case MAIN: 
            // Group edit takes precedence over everything else: DELETE on the left, enabled only
            // while a selection exists, and APPLY on the right.
            if (DataManager.getState()==State.FAVORITES&&DataManager.getFavorites().getMode()==DataFavorites.Mode.GROUP_EDIT) {
                leftButton.setSelected(false);
                leftButton.setEnabled(DataManager.getFavorites().hasSelection());
                leftButton.setStates(IconPanel.DELETE);
                rightButton.setSelected(false);
                rightButton.setEnabled(true);
                rightButton.setStates(IconPanel.APPLY);
            } else {
                State st=DataManager.getState();
                // On details without a call selection, the icons are chosen as if still on the
                // previous screen, matching how the handlers route by getPreviousState.
                if (st==State.DETAILS&&!DataManager.getPhonepad().isSelectionMode()) st=DataManager.getPreviousState();
                // Shows SELECT_ALL while fewer calls are selected than visible, and DESELECT_ALL
                // once the counts match. DELETE is disabled when nothing is selected.
                if ((st==State.PHONEPAD||st==State.DETAILS)&&DataManager.getPhonepad().isSelectionMode()) {
                    leftButton.setSelected(false);
                    if (DataManager.getPhonepad().getVisibleCalls().size()!=DataManager.getPhonepad().getSelectedCalls().size()) {
                        leftButton.setStates(IconPanel.SELECT_ALL);
                    } else {
                        leftButton.setStates(IconPanel.DESELECT_ALL);
                    }
                    rightButton.setSelected(false);
                    rightButton.setEnabled(!DataManager.getPhonepad().getSelectedCalls().isEmpty());
                    rightButton.setStates(IconPanel.DELETE);
                } else if (st==State.CONTACTS&&DataManager.getContacts().isSelectionMode()) {
                    leftButton.setSelected(false);
                    if (DataManager.getContacts().getVisibleContacts().size()!=DataManager.getContacts().getSelectedContacts().size()) {
                        leftButton.setStates(IconPanel.SELECT_ALL);
                    } else {
                        leftButton.setStates(IconPanel.DESELECT_ALL);
                    }
                    rightButton.setSelected(false);
                    rightButton.setEnabled(!DataManager.getContacts().getSelectedContacts().isEmpty());
                    rightButton.setStates(IconPanel.APPLY);
                } else {
                    // The icon layout swaps corners when SHORTCUTS_INVERSE is set, so the rest of
                    // the method is written for the normal orientation only.
                    final PanelButtonView _leftButton=Settings.isEnabled(Flag.SHORTCUTS_INVERSE)?rightButton:leftButton;
                    final PanelButtonView _rightButton=Settings.isEnabled(Flag.SHORTCUTS_INVERSE)?leftButton:rightButton;
                    _leftButton.setEnabled(true);
                    _leftButton.setSelected(false);
                    _rightButton.setEnabled(true);
                    _rightButton.setSelected(false);
                    // Favorites take a corner only while MY_FAVORITES is on. Otherwise the pair
                    // falls back to CONTACTS and PHONE.
                    if (st==State.PHONEPAD&&Settings.isEnabled(Flag.MY_FAVORITES)) {
                        _leftButton.setStates(IconPanel.CONTACTS);
                        _rightButton.setStates(IconPanel.FAVORITES);
                    } else if (st==State.CONTACTS&&Settings.isEnabled(Flag.MY_FAVORITES)) {
                        _leftButton.setStates(IconPanel.FAVORITES);
                        _rightButton.setStates(IconPanel.PHONE);
                    } else {
                        _leftButton.setStates(IconPanel.CONTACTS);
                        _rightButton.setStates(IconPanel.PHONE);
                    }
                }
            }
            break;
        // The chooser uses the chosen set, not the selected set: APPLY is enabled once at least
        // one contact is chosen.
        case CHOOSE_CONTACTS:
            leftButton.setSelected(false);
            if (DataManager.getContacts().getVisibleContacts().size()!=DataManager.getContacts().getChosenContacts().size()) {
                leftButton.setStates(IconPanel.SELECT_ALL);
            } else {
                leftButton.setStates(IconPanel.DESELECT_ALL);
            }
            rightButton.setSelected(false);
            rightButton.setEnabled(!DataManager.getContacts().getChosenContacts().isEmpty());
            rightButton.setStates(IconPanel.APPLY);
            break;
        }
    }
    
    @Override
    public void onAppEvent(AppEvent event) {
        
    }

    /**
     * Called through ActivityHub; dropping the bitmap kept by the persistent drawing cache forces
     * the next draw to rebuild it.
     */
    @Override
    public void onCacheInvalidated(boolean fromActivityLifecycle) {
        destroyDrawingCache();
    }

    /** Registers or unregisters this panel as a listener */
    public void setListening(boolean enable) {
        // Registers with all three sources together. Until this runs with true, neither update()
        // nor onCacheInvalidated is called, and the panel stays as last drawn.
        if (enable) {
            ActivityHub.addListener((ActivityListener)this);
            DataManager.registerObserver(this);
            Settings.registerObserver(this);
        } else {
            ActivityHub.removeListener(this);
            DataManager.unregisterObserver(this);
            Settings.unregisterObserver(this);
        }
    }
    
    /**
     * Adds the strip and page-indicator heights. Unlike computeHeight, it ignores the shadow
     * setting and the panel_main drawable.
     */
    public int getPanelHeight() {
        return PanelView.getViewHeight()+PagesView.getViewHeight();
    }
    
    /** Dispatches clicks to the panel and its buttons */
    @Override
    public void onClick(View v) {
        // Views are matched by identity against the three children that got this listener; clicks
        // from any other view are ignored.
        if (v==panelView) handlePanelClick(); else
        if (v==leftButton) handleLeftButton(); else
        if (v==rightButton) handleRightButton();  else
        return;
    }
    
    @Override
    protected void onLayout(boolean change,int left,int top,int right,int bottom) {
        // The panel strip fills the bottom vh pixels and the page indicator the top. For example,
        // w=480, h=200 and vh=120 put the strip from y=80 to y=200.
        final int w=right-left;
        final int h=bottom-top;
        final int vh=PanelView.getViewHeight();
        panelView.layout(0,h-vh,w,h);
        pagesView.layout(0,0,w,PagesView.getViewHeight());
        // Each button is anchored at its real size to a bottom corner, so buttons taller than the
        // strip rise above it.
        leftButton.layout(0,h-leftButton.getRealHeight(),leftButton.getRealWidth(),h);
        rightButton.layout(w-rightButton.getRealWidth(),h-rightButton.getRealHeight(),w,h);
    }
    
    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so Android may still deliver the
        // ordinary click when the finger is lifted.
        boolean handled=false;
        // Only the main strip in the MAIN state reacts to a long press; the buttons never had a
        // long-click listener registered.
        if (activityState==AState.MAIN&&v==panelView) {
            final State st=DataManager.getState();
            switch (st) {
            case PHONEPAD:
                final DataPhonepad phonepad=DataManager.getPhonepad();
                if (!phonepad.isSelectionMode()&&phonepad.isT9Visible()) {
                    // With nothing typed, a long press switches between call history and speed
                    // dial instead of dialing.
                    if (phonepad.getFilter(false).length()==0) {
                        phonepad.setViewType(phonepad.getViewType()==ViewType.CALL_HISTORY?ViewType.SPEED_DIAL:ViewType.CALL_HISTORY,true);
                        handled=true;
                    } else {
                        // With text typed, a long press dials directly: call history calls the
                        // typed number, while speed dial calls the selected slot with true instead
                        // of the false used by a plain click.
                        if (Settings.isVibrationEnabled(Vibration.PANEL_MAIN)) performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        if (phonepad.getViewType()==ViewType.CALL_HISTORY) {
                            LayoutPhonepadT9.triggerFeedback();
                            // Whether the press counts as handled depends on makeCall's result, so
                            // a failed call leaves the press unconsumed.
                            handled=DataManager.getPhonepad().makeCall(getContext(),phonepad.getFilter(false));
                        } else
                        if (phonepad.getViewType()==ViewType.SPEED_DIAL) {
                            final SpeedDial speedDial=phonepad.getSpeedDial();
                            final int pos=speedDial.getSelectedIndex();
                            if (pos!=-1) {
                                if (speedDial.hasSlot(pos)) {
                                    phonepad.onCallPressed(getContext(),true);
                                    handled=true;
                                } 
                            }
                        }
                    }
                }
                break;
            // On these screens a long press first returns contacts to NORMAL mode and then opens
            // the overflow menu of XPhoneActivity anchored to the strip.
            case DETAILS: case CONTACTS: case FAVORITES:
                DataManager.getContacts().setMode(DataContacts.Mode.NORMAL,true);
                ((XPhoneActivity)getContext()).openOverflowMenu(v);
                handled=true;
                break;
            }
        }
        // The false result also covers the phonepad cases that did nothing: selection mode, a
        // hidden T9 pad, or a speed-dial press with no usable slot.
        return handled;
    }
    
    /**
     * Switches the panel between host activities and rebuilds the title, buttons and page counts.
     * Page visibility is left until the next update() from DataManager.
     */
    public void setActivityState(AState state) {
        activityState=state;
        updateTitle();
        updateButtons();
        updatePagesContent();
    }

    @Override
    public void update(Observable observer,Object data) {
        // DataManager notices are ignored unless this panel's activity state matches the one
        // DataManager reports, so a panel in an inactive activity does not react. Settings notices
        // apply in every state.
        if (observer instanceof DataManager &&
            activityState==DataManager.getActivityState()) {
            // The notice payload is cast directly to DataManager.UpdateType, so DataManager
            // notices are expected to carry that type.
            final DataManager.UpdateType ut=(DataManager.UpdateType)data;
            switch(ut) {
            case INITIALIZE:
                updateTitle();
                updateButtons();
                updatePagesContent();
                refreshPages(false);
                break;
            case STATE: // Main state change
                updateTitle();
                updateButtons();
                refreshPages(false);
                break;
            case CONTACTS_SELECTION_MODE:
            case PHONEPAD_SELECTION_MODE: 
            case CONTACTS_SELECTION_CHANGED: // Selection changed
            case PHONEPAD_SELECTION_CHANGED: // Selection changed
            case CONTACTS_LIST_FILTERED:     // Filter applied
            case CONTACTS_LIST_QWERTY_FILTERED: // Qwerty mode applied
                updateTitle();
                updateButtons();
                refreshPages(false);
                break;
            // Typing on the T9 pad only changes button state, so the title and page strip are left
            // alone.
            case PHONEPAD_T9FILTER_CHANGED:  // Filter changed
                updateButtons();
                break;
            case FAVORITES_GROUP_REFRESH: // Group content change 
            case FAVORITES_GROUPS_CONTENT: // Groups content update
                updateTitle();
                updateButtons();
                break;
            // Group order and current group both change the page counts and the group caption, so
            // the indicator and title are refreshed together.
            case FAVORITES_GROUPS_ORDER: // Groups order changed 
                updatePagesContent();
                updateTitle();
                break;
            case FAVORITES_GROUP_CURRENT: // Current group changed
                updatePagesContent();
                updateTitle();
                break;
            // A new skin can change the resource heights read in onLayout, so a new layout pass is
            // requested.
            case SKIN_UPDATED:
                requestLayout();
                break;
            case PHONEPAD_T9DIALPAD_VISIBILITY: // T9 opened/closed
                updateTitle();
                break;
            case CONTACTS_VIEW_TYPE_CHANGED:
            case FAVORITES_MODE_CHANGED:
                updateTitle();
                updateButtons();
                refreshPages(false);
                break;
            case CONTACTS_MODE_CHANGED:
                updateTitle();
                updateButtons();
                refreshPages(false);
                break;
            case PHONEPAD_SPEED_DIAL_CHANGED:
                updateTitle();
                updateButtons();
                break;
            case PHONEPAD_VIEW_CHANGED:
                updateTitle();
                updateButtons();
                refreshPages(true);
                break;
            }
        } else
        if (observer instanceof Settings) {
            // Language changes only need the title's resource strings reloaded. Flag changes can
            // swap button corners or hide favorites, so the buttons are rebuilt.
            final Settings.UpdateType ut=(Settings.UpdateType)data;
            switch(ut) {
            case LANGUAGE:
                updateTitle();
                break;
            case FLAGS:
                updateButtons();
                break;
            }
        }
    }
}
