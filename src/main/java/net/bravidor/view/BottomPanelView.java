/*
 * Implements the bottom toolbar: a center panel with a text label, a page indicator above it, and
 * left and right icon buttons in the bottom corners. Taps and long presses go to handlers that
 * read this view's screen state, the current tab and modes from MainController, and the
 * AppSettings flags. Those handlers then switch tabs, change modes, place calls or open dialogs.
 * The view also observes MainController and AppSettings and refreshes its label, buttons and
 * indicator when they report changes. setListening(true) must be called before any updates arrive,
 * and setListening(false) removes the registrations again.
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
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.contact.ActionSetting;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.Category;
import net.bravidor.contact.ContactsViewMode;
import net.bravidor.contact.DetailsPage;
import net.bravidor.contact.FavoritesGroup;
import net.bravidor.contact.MainController;
import net.bravidor.contact.PhonepadController;
import net.bravidor.contact.PrefKey;
import net.bravidor.contact.Screen;
import net.bravidor.contact.ScreenMode;
import net.bravidor.contact.SpeedDialStore;
import net.bravidor.contact.StateEvent;
import net.bravidor.contact.MainTab;
import net.bravidor.contact.ToolbarAction;
import net.bravidor.contact.ViewMode;
import net.bravidor.marks.MarksData;
import net.bravidor.util.AppHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResourceCache;
import net.bravidor.view.panel.MainPanelView;
import net.bravidor.view.panel.PageIndicator;
import net.bravidor.view.panel.PanelIconView;
import net.bravidor.view.phonepad.DialPadView;

import bravidor.xphonefree.R;

public final class BottomPanelView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, Observer, LifecycleListener {
	
	public static int sharedHeight;
	
    /**
     * Center panel showing the label. It is the only child that gets both click and long-click
     * listeners.
     */
    private MainPanelView mainPanel;
    /**
     * Page indicator laid out across the top of this view; updateTopBar shows it only on the
     * favorites tab in NORMAL or SELECT mode.
     */
    private PageIndicator topBar;
    
    private PanelIconView leftButton;
    private PanelIconView rightButton;
	
	/**
	 * Screen this panel serves. Every handler branches on it, and update() ignores MainController
	 * events unless it equals MainController.getScreen().
	 */
	private Screen state;

    public BottomPanelView(Context context, Screen activityState) {
        super(context);
        state = activityState;
        // The drawing cache kept here is discarded again in onVisibilityChanged.
        setDrawingCacheEnabled(true);
        setPersistentDrawingCache(PERSISTENT_ALL_CACHES);
        
        // FrameLayout draws children in the order they are added, so the two corner buttons added
        // last are drawn over the center panel where they overlap.
        mainPanel = new MainPanelView(context);
        addView(mainPanel);
        
        topBar = new PageIndicator(context);
        addView(topBar);
        
        leftButton = new PanelIconView(context, true);
        addView(leftButton);
        
        rightButton = new PanelIconView(context, false);
        addView(rightButton);
        
        // Long press is wired only on the center panel; the corner buttons react to taps only.
        mainPanel.setOnClickListener(this);
        mainPanel.setOnLongClickListener(this);
        
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Compute the panel height
     * @param countShadowHeight - if false, the shadow height is subtracted from the result
     * @param countTopBarHeight - if true, the top bar height is added to the result
     * @return the panel height
     */
    public static int computePanelHeight(boolean countShadowHeight, boolean countTopBarHeight){
    	// Starts from the panel_main drawable height, takes off the shadow unless it is counted,
    	// and adds the indicator height if asked. Example: drawable 100, shadow 8, indicator 20
    	// with (false, true) gives 100 - 8 + 20 = 112.
    	return ResourceCache.getHeight(R.drawable.panel_main).intValue() - (countShadowHeight ? 0 : getShadowHeight()) + (countTopBarHeight ? PageIndicator.getViewHeight() : 0);
	}

    /**
     * Executes an action of left button
     */
    private void handleLeftAction(){
		// Checks run in priority order: an active selection mode wins, then the SHORTCUTS_INVERSE
		// and MY_FAVORITES flags pick the target tab. This matches the icons set in updateButtons,
		// which swaps the two buttons when SHORTCUTS_INVERSE is on.
		switch (state){
		case MAIN:
			switch (MainController.getTab()) {
			case PHONEPAD:
				PhonepadController phonepad = MainController.getPhonePad();
				if (phonepad.isSelectionMode()) {
					phonepad.toggleSelectAll();
					return;
				}
				//show contacts
				if (!AppSettings.isEnabled(PrefKey.SHORTCUTS_INVERSE)) {
					switchToContacts();
					return;
				}
				//show favorites
				if (AppSettings.isEnabled(PrefKey.MY_FAVORITES)) {
					MainController.setTab(MainTab.FAVORITES);
					return;
				}
				return;
			case CONTACTS:
				switch (MainController.getContactList().getMode()) {
				// In NORMAL mode the contact list's own selection mode comes first, so select-all
				// toggling replaces tab switching while contacts are selected.
				case NORMAL:
					//toggle selection of all contacts
					if (MainController.getContactList().isSelectionMode()) {
						MainController.getContactList().toggleSelectAll();
						return;
					}
					//show phone
					if (AppSettings.isEnabled(PrefKey.SHORTCUTS_INVERSE)) {
						AnalyticsTracker.getInstance().sendEvent("contacts-manu-top", "action_click", "contacts-phone");
						switchToPhonepad();
						return;
					}
					//show favorites
					if (AppSettings.isEnabled(PrefKey.MY_FAVORITES)) {
						AnalyticsTracker.getInstance().sendEvent("contacts-manu-top", "action_click", "contacts-favorites");
						MainController.setTab(MainTab.FAVORITES);
					}
					return;
				// In any other contact list mode the left button only brings the list back to
				// NORMAL.
				default:
					MainController.getContactList().setMode(ContactsViewMode.NORMAL, true);
					return;
				}
			case DETAILS:
				// Phonepad selection is checked even on the details tab, because call-history
				// selection can stay active while details are shown.
				phonepad = MainController.getPhonePad();
				if (phonepad.isSelectionMode()) {
					phonepad.toggleSelectAll();
					return;
				}
				// The target depends on the tab that was open before details, mirroring the
				// buttons updateButtons shows for that tab.
				switch (MainController.getTabBeforeDetails()) {
				case PHONEPAD:
					if (!AppSettings.isEnabled(PrefKey.SHORTCUTS_INVERSE)) {
						AnalyticsTracker.getInstance().sendEvent("call history-manu-bottom", "action_click", "call history-contacts");
						switchToContacts();
						return;
					}else if (AppSettings.isEnabled(PrefKey.MY_FAVORITES)) {
						AnalyticsTracker.getInstance().sendEvent("call history-manu-bottom", "action_click", "call history-favorites");
						MainController.setTab(MainTab.FAVORITES);
						return;
					}else {
						AnalyticsTracker.getInstance().sendEvent("call history-manu-bottom", "action_click", "call history-phone");
						switchToPhonepad();
						return;
					}
				case CONTACTS:
					if (AppSettings.isEnabled(PrefKey.SHORTCUTS_INVERSE)) {
						AnalyticsTracker.getInstance().sendEvent("contacts-manu-bottom", "action_click", "contact detail-phone");
						switchToPhonepad();
						return;
					}else if (AppSettings.isEnabled(PrefKey.MY_FAVORITES)) {
						AnalyticsTracker.getInstance().sendEvent("contacts-manu-bottom", "action_click", "contact detail-favorites");
						MainController.setTab(MainTab.FAVORITES);
						return;
					}else {
						AnalyticsTracker.getInstance().sendEvent("contacts-manu-bottom", "action_click", "contact detail-contacts");
						switchToContacts();
						return;
					}
				case FAVORITES:
					if (AppSettings.isEnabled(PrefKey.SHORTCUTS_INVERSE)) {
						switchToPhonepad();
						return;
					}else {
						switchToContacts();
						return;
					}
				default:
					return;
				}
			case FAVORITES:
				switch (MainController.getGroupManager().getMode()) {
				// SELECT and NORMAL share one path, so group selection mode does not change what
				// the left button does.
				case SELECT:
				case NORMAL:
					//show phone or contacts
					if (AppSettings.isEnabled(PrefKey.SHORTCUTS_INVERSE)) {
						AnalyticsTracker.getInstance().sendEvent("favorites-manu-bottom", "action_click", "favorite-phone");
						switchToPhonepad();
						return;
					}
					switchToContacts();
					return;
				case GROUP_EDIT:
					AnalyticsTracker.getInstance().sendEvent("favorites-main", "action_click", "favorite-group name button(hold)-edit-delete contact");
					// In GROUP_EDIT the left button shows DELETE and is enabled only when the
					// group manager has a selection (see updateButtons).
					MainController.getGroupManager().removeSelectedFaces();
					return;
				default:
					return;
				}
			default:
				return;
			}
		case CHOOSE_CONTACTS:
			// On the choose-contacts screen the left button toggles checking every visible
			// contact.
			MainController.getContactList().toggleCheckAllGroup();
			return;
		default:
			return;
		}
	}
    
    /**
     * Executes an action of right button
     */
	private void handleRightAction(){
		// Mirrors handleLeftAction. In selection modes this button shows DELETE or APPLY instead
		// of a tab shortcut.
		switch (state){
		case MAIN:
			switch (MainController.getTab()) {
				case PHONEPAD:
					PhonepadController phonepad = MainController.getPhonePad();
					if (phonepad.isSelectionMode()) {
						((XPhoneActivity)getContext()).showDialog(36);
						return;
					}
					//show contacts
					if (AppSettings.isEnabled(PrefKey.SHORTCUTS_INVERSE)) {
						switchToContacts();
						AnalyticsTracker.getInstance().sendEvent("call history-manu-bottom", "action_click", "phone-contacts");
						return;
					}
					//show favorites
					if (AppSettings.isEnabled(PrefKey.MY_FAVORITES)) {
						AnalyticsTracker.getInstance().sendEvent("call history-manu-bottom", "action_click", "phone-favorites");
						MainController.setTab(MainTab.FAVORITES);
					}
					return;
				case DETAILS:
					//Ask for deleting the selected calls
					if(MainController.getPhonePad().isSelectionMode()) {
		        		((XPhoneActivity)getContext()).showDialog(36);
		        		return;
		        	}
					switch (MainController.getTabBeforeDetails()) {
					case PHONEPAD:
						if (AppSettings.isEnabled(PrefKey.SHORTCUTS_INVERSE)) {
							AnalyticsTracker.getInstance().sendEvent("call history-manu-bottom", "action_click", "call history-contacts");
							switchToContacts();
							return;
						}else if (AppSettings.isEnabled(PrefKey.MY_FAVORITES)) {
							AnalyticsTracker.getInstance().sendEvent("call history-manu-bottom", "action_click", "call history-favorites");
							MainController.setTab(MainTab.FAVORITES);
							return;
						}else{
							AnalyticsTracker.getInstance().sendEvent("call history-manu-bottom", "action_click", "call history-phone");
							switchToPhonepad();
							return;
						}
					case CONTACTS:
						if (!AppSettings.isEnabled(PrefKey.SHORTCUTS_INVERSE)) {
							AnalyticsTracker.getInstance().sendEvent("contacts-manu-bottom", "action_click", "contact detail-phone");
							switchToPhonepad();
							return;
						}else if (AppSettings.isEnabled(PrefKey.MY_FAVORITES)) {
							AnalyticsTracker.getInstance().sendEvent("contacts-manu-bottom", "action_click", "contact detail-favorite");
							MainController.setTab(MainTab.FAVORITES);
							return;
						}else {
							AnalyticsTracker.getInstance().sendEvent("contacts-manu-bottom", "action_click", "contact detail-contacts");
							switchToContacts();
							return;
						}
					case FAVORITES:
						if (AppSettings.isEnabled(PrefKey.SHORTCUTS_INVERSE)) {
							switchToContacts();
						}else {
							switchToPhonepad();
						}
						return;
					default:
						return;
					}
				case CONTACTS:
					switch (MainController.getContactList().getMode()) {
					case NORMAL:
						//show delete dialog
						if (MainController.getContactList().isSelectionMode()) {
							((XPhoneActivity)getContext()).showDialog(42);
							return;
						}
						//show phone
						if (!AppSettings.isEnabled(PrefKey.SHORTCUTS_INVERSE)) {
							AnalyticsTracker.getInstance().sendEvent("contacts-manu-bottom", "action_click", "contacts-phone");
							switchToPhonepad();
							return;
						}

						//show favorites
						if (AppSettings.isEnabled(PrefKey.MY_FAVORITES)) {
							AnalyticsTracker.getInstance().sendEvent("contacts-manu-bottom", "action_click", "contacts-favorites");
							MainController.setTab(MainTab.FAVORITES);
						}
						return;
					default:
						MainController.getContactList().setMode(ContactsViewMode.NORMAL, true);
						return;
					}
				case FAVORITES:
					switch (MainController.getGroupManager().getMode()) {
					case SELECT:
					case NORMAL:
						//show contacts or phone
						if (AppSettings.isEnabled(PrefKey.SHORTCUTS_INVERSE)) {
							AnalyticsTracker.getInstance().sendEvent("favorites-manu-bottom", "action_click", "favorite-contacts");
							switchToContacts();
						}else {
							switchToPhonepad();
						}
						return;
					case GROUP_EDIT:
						AnalyticsTracker.getInstance().sendEvent("favorites-main", "action_click", "favorite-group name button(hold)-edit-group name button-OK");
						// Leaving GROUP_EDIT through NORMAL mode is what the APPLY icon set in
						// updateButtons stands for.
						MainController.getGroupManager().setMode(ViewMode.NORMAL, true);
						return;
					default:
						return;
					}
				default:
					return;
			}
		case CHOOSE_CONTACTS:
			((ChooseContactActivity)getContext()).confirmSelection();
			return;
		default:
			return;
		}
	}
	
	/**
	 * Executes an action of center button
	 */
	private void handleCenterAction(){
		// Haptic feedback fires before any branch, even when the branch then does nothing.
		if (AppSettings.isVibraEnabled(ActionSetting.PANEL_MAIN))
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		switch (state){
		case MAIN:
			switch (MainController.getTab()) {
				case PHONEPAD:
					PhonepadController phonepad = MainController.getPhonePad();
					switch (phonepad.getMode()) {
					// In call history the first press reveals the T9 dial pad and the next press
					// calls. While calls are selected the press is ignored.
					case CALL_HISTORY:
						if (phonepad.isSelectionMode()) return;
						if (!phonepad.isT9Visible()) {
							phonepad.setT9Visible(true, true);
							AnalyticsTracker.getInstance().sendEvent("call history-manu-bottom", "action_click", "phone-dialpad");
						}else {
							AnalyticsTracker.getInstance().sendEvent("button-dialpad", "action_click", "phone-phone");
							DialPadView.playKeyFeedback();
	        				phonepad.handleCallButton(getContext(), false);
						}
						return;
					case SPEED_DIAL:
						if (!phonepad.isT9Visible()) {
							phonepad.setT9Visible(true, true);
							return;
						}
						// Speed dial calls only when digits are entered and the selected slot is
						// set (not -1) and filled; otherwise nothing happens.
						if (phonepad.getFormattedDigits(false).length() == 0) return;
						SpeedDialStore sp = phonepad.getSpeedDial();
						int slot = sp.getSelected();
						if (slot != -1 && sp.hasSlot(slot)) {
							phonepad.handleCallButton(getContext(), false);
						}
						return;
					default:
						return;
				}
				case CONTACTS:
					// Toggles the contact list between NORMAL and SELECT_VIEW. Any mode other than
					// NORMAL goes back to NORMAL.
					switch (MainController.getContactList().getMode()) {
					case NORMAL:
						MainController.getContactList().setMode(ContactsViewMode.SELECT_VIEW, true);
						return;
					default:
						MainController.getContactList().setMode(ContactsViewMode.NORMAL, true);
						return;
					}
				case DETAILS:
					if (MainController.getPhonePad().isSelectionMode()) return;
					// The analytics label is chosen before setPage runs, so it reflects the page
					// being left rather than the one being opened.
					if (MainController.getDetailsPanel().getPage() == DetailsPage.INFORMATION) {
						AnalyticsTracker.getInstance().sendEvent("contacts-details-bottom", "action_click", "contact detail-call history");
					}else {
						AnalyticsTracker.getInstance().sendEvent("contacts-details-bottom", "action_click", "call history-contact details");
					}
					MainController.getDetailsPanel().setPage(MainController.getDetailsPanel().getPage() == DetailsPage.INFORMATION ? DetailsPage.HISTORY : DetailsPage.INFORMATION, true);
					return;	
				case FAVORITES:
					switch (MainController.getGroupManager().getMode()) {
					case SELECT:
						AnalyticsTracker.getInstance().sendEvent("favorites-main", "action_click", "favorite-group name button");
						MainController.getGroupManager().setMode(ViewMode.NORMAL, true);
						return;
					case NORMAL:
						AnalyticsTracker.getInstance().sendEvent("favorites-main", "action_click", "favorite-group name button(hold)-close");
						// SELECT mode is entered only when more than one favorites group exists;
						// with one group the press only sends the event.
						if (MainController.getGroupManager().getGroupCount() > 1) {
							MainController.getGroupManager().setMode(ViewMode.SELECT, true);
						}
						return;
					case GROUP_EDIT:
						((XPhoneActivity)getContext()).showDialog(2);
						return;
					default:
						return;
					}
				default:
					return;
			}
		default:
			return;
		}
	}
	
	/**
     * Update the top bar visibility
     */
	private void updateTopBar(boolean animate){
		MainTab tab = MainController.getTab();
		// The indicator is visible only on the MAIN screen, on the favorites tab, in NORMAL or
		// SELECT mode. Every other case hides it.
		boolean show = state == Screen.MAIN && tab == MainTab.FAVORITES && 
				(MainController.getGroupManager().getMode() == ViewMode.NORMAL || 
				 MainController.getGroupManager().getMode() == ViewMode.SELECT);
		topBar.setVisibleAnimated(show, animate);
	}

    /**
     * Switches to a phonepad view
     */
    private void switchToPhonepad(){
        // Clears the badge on a delay before switching tabs, using the application context from
        // AppHelper.
        AppHelper.clearBadgeDelayed(AppHelper.getContext());
    	MainController.setTab(MainTab.PHONEPAD);
    }
    
    /**
     * Switches to contacts view
     */
    private void switchToContacts(){
    	MainController.setTab(MainTab.CONTACTS);
    }
    
    /**
     * Update the label on bottom panel
     */
    private void updatePanelLabel() {
    	MainTab tab = MainController.getTab();
    	// The label defaults to the caption of the current favorites group. If there is no group
    	// at that index, nothing is updated, not even the panel content.
    	FavoritesGroup group = MainController.getGroupManager().getGroup(MainController.getGroupManager().getCurrentGroupIndex());
    	if(group != null){
	    	String label = group.getCaption();
	    	switch (state) {
			case MAIN:
				switch (tab) {
				case CONTACTS:
					if (MainController.getContactList().isSelectionMode()) {
						// Selection label: the format receives the selected count and the visible
						// count. For example, 3 of 10 visible contacts selected passes 3 and 10.
						label = String.format(AppHelper.getString(R.string.contacts_selected_n), 
								MainController.getContactList().getSelectedContacts().size(), MainController.getContactList().getVisibleContacts().size());
					}else {
						// A view type not listed here keeps the group caption as the label.
						switch (MainController.getContactList().getViewType()) {
						case CONTACTS:
							label = AppHelper.getString(R.string.menu_contacts_all_contacts);
							break;
						case GROUPS:
							label = AppHelper.getString(R.string.menu_contacts_all_groups);
							break;
						case ORGANIZATIONS:
							label = AppHelper.getString(R.string.menu_contacts_all_organizations);
							break;
						}
					}
					break;
				case PHONEPAD:
					PhonepadController phonepad;
					// The phonepad and details tabs show a selection count only in selection mode.
					// Otherwise they keep the group caption.
					if ((phonepad = MainController.getPhonePad()).isSelectionMode()) {
						label = String.format(AppHelper.getString(R.string.contacts_selected_n), 
								phonepad.getSelectedSet().size(), phonepad.collectVisibleCalls().size());
					}
					break;
				case DETAILS:
					if ((phonepad = MainController.getPhonePad()).isSelectionMode()) {
						label = String.format(AppHelper.getString(R.string.contacts_selected_n), 
								phonepad.getSelectedSet().size(), phonepad.collectVisibleCalls().size());
					}
					break;
				}
				break;
			case CHOOSE_CONTACTS:
				label = String.format(AppHelper.getString(R.string.contacts_selected_n), 
						MainController.getContactList().getCheckedContacts().size(), MainController.getContactList().getVisibleContacts().size());
				break;
			}
			// Passes the tab, all three controller modes, the label and the T9 visibility
			// together, so the panel redraws from a full snapshot.
			mainPanel.setContent(tab, 
					MainController.getContactList().getMode(), 
					MainController.getPhonePad().getMode(), 
					MainController.getGroupManager().getMode(), 
					label, 
					MainController.getPhonePad().isT9Visible());
    	}
    }
    
    /**
     * Update the top bar selection
     */
    private void refreshTopBarSelection(){
    	// Passes the group count and current index so the indicator can mark the current page.
    	topBar.setState(MainController.getGroupManager().getGroupCount(), 
    			MainController.getGroupManager().getCurrentGroupIndex());
    }
    
    /**
     * @return panel shadow height
     */
    public static int getShadowHeight(){
    	// The shadow size is read through ResourceCache from an integer resource;
    	// computePanelHeight subtracts it on request.
    	return ResourceCache.getDimen(R.integer.bottom_panel_shadow);
    }
	
	/**
	 * Update button state
	 */
	private void updateButtons(){
		
		switch (state) {
		case MAIN:
			// Group editing takes precedence over every other state: the left button becomes
			// DELETE (enabled only with a selection) and the right becomes APPLY.
			if (MainController.getTab() == MainTab.FAVORITES && MainController.getGroupManager().getMode() == ViewMode.GROUP_EDIT) {
				leftButton.setSelected(false);
				//Left button: delete button
				leftButton.setEnabled(MainController.getGroupManager().hasSelection());
				leftButton.setStates(ToolbarAction.DELETE);
				//Right button: apply button
				rightButton.setSelected(false);
				rightButton.setEnabled(true);
				rightButton.setStates(ToolbarAction.APPLY);
	        	return;
	        }
	       
	        MainTab tab = MainController.getTab();
	        // Details show the buttons of the tab they were opened from, except in phonepad
	        // selection mode, where DETAILS is kept so the next check matches it.
	        if (tab == MainTab.DETAILS && !MainController.getPhonePad().isSelectionMode()) {
	        	tab = MainController.getTabBeforeDetails();
	        }
	        
	        //Set the toolbar in  selection mode
	        if ((tab == MainTab.PHONEPAD || tab == MainTab.DETAILS) && MainController.getPhonePad().isSelectionMode()) {
	        	//Left button: select_all or deselect_all button
	        	leftButton.setSelected(false);
	        	// Compares the visible and selected counts: 5 visible with 3 selected shows
	        	// SELECT_ALL, while 5 of 5 shows DESELECT_ALL.
	        	if (MainController.getPhonePad().collectVisibleCalls().size() != MainController.getPhonePad().getSelectedSet().size()) {
	        		leftButton.setStates(ToolbarAction.SELECT_ALL);
	        	}else {
	        		leftButton.setStates(ToolbarAction.DESELECT_ALL);
	        	}
	        	//Right button: delete button
	        	rightButton.setSelected(false);
	        	// Deleting is offered only when at least one call is selected.
	        	rightButton.setEnabled(!MainController.getPhonePad().getSelectedSet().isEmpty());
	        	rightButton.setStates(ToolbarAction.DELETE);
	        	return;
	        }

			if (tab == MainTab.CONTACTS && MainController.getContactList().isSelectionMode()) {
				leftButton.setSelected(false);
				if (MainController.getContactList().getVisibleContacts().size() != MainController.getContactList().getSelectedContacts().size()) {
	        		leftButton.setStates(ToolbarAction.SELECT_ALL);
	        	}else {
	        		leftButton.setStates(ToolbarAction.DESELECT_ALL);
	        	}
				
				rightButton.setSelected(false);
				rightButton.setEnabled(!MainController.getContactList().getSelectedContacts().isEmpty());
				rightButton.setStates(ToolbarAction.APPLY);
				return;
			}else {
	        	//Update panel buttons style
		        PanelIconView left, right;
		        // With SHORTCUTS_INVERSE the physical buttons swap roles, matching the swapped
		        // tests in the two click handlers.
		        if (AppSettings.isEnabled(PrefKey.SHORTCUTS_INVERSE)) {
		            left = rightButton;
		            right = leftButton;
		        } else {
		            left = leftButton;
		            right = rightButton;
		        }
		        
		        // Enabled and selected states are reset here because earlier branches may have
		        // disabled a button in an earlier state.
		        left.setEnabled(true);
		        left.setSelected(false);
		        right.setEnabled(true);
		        right.setSelected(false);
		        
		        // Without MY_FAVORITES, and on the favorites tab itself, the pair falls back to
		        // CONTACTS and PHONE.
		        if (tab == MainTab.PHONEPAD && AppSettings.isEnabled(PrefKey.MY_FAVORITES)) {
		            left.setStates(ToolbarAction.CONTACTS);
		            right.setStates(ToolbarAction.FAVORITES);
		        } else if (tab == MainTab.CONTACTS && AppSettings.isEnabled(PrefKey.MY_FAVORITES)) {
		            left.setStates(ToolbarAction.FAVORITES);
		            right.setStates(ToolbarAction.PHONE);
		        } else {
		            left.setStates(ToolbarAction.CONTACTS);
		            right.setStates(ToolbarAction.PHONE);
		        }
	        }

			break;
			
		case CHOOSE_CONTACTS:
			leftButton.setSelected(false);
			// The choose-contacts screen uses the checked set rather than the selected set, with
			// the same count comparison as above.
			if (MainController.getContactList().getVisibleContacts().size() != MainController.getContactList().getCheckedContacts().size()) {
				leftButton.setStates(ToolbarAction.SELECT_ALL);
	        }else {
	        	leftButton.setStates(ToolbarAction.DESELECT_ALL);
	        }
			
			rightButton.setSelected(false);
			// APPLY is enabled only when at least one contact is checked.
			rightButton.setEnabled(!MainController.getContactList().getCheckedContacts().isEmpty());
			rightButton.setStates(ToolbarAction.APPLY);
			
			break;

		default:
			break;
		}
    }
    
    @Override
    public void onLifecycleEvent(LifecycleEvent event) {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Discards the cached drawing enabled in the constructor so it is rebuilt after a
        // visibility change.
        destroyDrawingCache();
    }

    /**
     * Sets or removes observers and listeners
     * @param register - activate/deactivate
     */
    public void setListening(boolean register){
    	// Registers for lifecycle events, MainController state events and AppSettings changes.
    	// Calling with false removes all three.
    	if (register) {
    		AppHelper.addListener((LifecycleListener) this);
			MainController.subscribe(this);
			AppSettings.subscribe(this);
    		return;
		}
		AppHelper.removeListener(this);
		MainController.unsubscribe(this);
		AppSettings.unsubscribe(this);
    }

    /**
     * @return a sum of the main panel height and the top bar height
     */
    public int getPanelHeight(){
        // Unlike computePanelHeight, this sums the main panel view height and the indicator
        // height, with no shadow adjustment.
        return MainPanelView.getViewHeight() + PageIndicator.getViewHeight();
    }

	@Override
	public void onClick(View v) {
		// Routes by identity to the child that was tapped; any other view is ignored.
		if (v == mainPanel) {
			handleCenterAction();
        }else if (v == leftButton) {
        	handleLeftAction();
		}else if (v == rightButton) {
			handleRightAction();
		}
	}

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int w = right - left;
        final int h = bottom - top;
        // The main panel is anchored to the bottom edge. Example: a height of 150 and a panel
        // height of 100 put its top at 50.
        final int panelTop = h - MainPanelView.getViewHeight();
        
        mainPanel.layout(0, panelTop, w, h);
        topBar.layout(0, 0, w, PageIndicator.getViewHeight());
        // The corner buttons use their real sizes and sit flush with the bottom-left and
        // bottom-right corners.
        leftButton.layout(0, h - leftButton.getRealHeight(),
        		leftButton.getRealWidth(), h);
        rightButton.layout(w - rightButton.getRealWidth(), h - rightButton.getRealHeight(), w, h);
    }

    @Override
    public boolean onLongClick(View view) {
    	boolean consumed = false;
    	// Long presses count only for the center panel on the MAIN screen; any other case returns
    	// false.
    	if (state == Screen.MAIN && view == mainPanel) {
		    switch (MainController.getTab()) {
			case PHONEPAD:
				AnalyticsTracker.getInstance().sendEvent("button-dialpad", "action_hold", "phone-phone");
				PhonepadController phonepad = MainController.getPhonePad();
				//Disable when selection mode is on or the DialPad is hidden
				if (phonepad.isSelectionMode() || !phonepad.isT9Visible()) 
					return consumed;
				String digits = phonepad.getFormattedDigits(false);
				// With no digits entered, a long press switches the phonepad between CALL_HISTORY
				// and SPEED_DIAL instead of calling.
				if (digits.length() == 0) {
					phonepad.setMode(phonepad.getMode() == ScreenMode.CALL_HISTORY ? ScreenMode.SPEED_DIAL : ScreenMode.CALL_HISTORY, true);
		        	return true;
				}
				if (AppSettings.isVibraEnabled(ActionSetting.PANEL_MAIN))
					performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        		if (phonepad.getMode() == ScreenMode.CALL_HISTORY ) {
        			DialPadView.playKeyFeedback();
        			// In call history the result of dialNumber decides whether the long press
        			// counts as consumed.
        			consumed = MainController.getPhonePad().dialNumber(getContext(), phonepad.getFormattedDigits(false));
        		}else if (phonepad.getMode() == ScreenMode.SPEED_DIAL) {
        			SpeedDialStore sp = phonepad.getSpeedDial();
        			int slot = sp.getSelected();
        			if (slot != -1 && sp.hasSlot(slot)) {
        				// Passes true where the center tap passes false to the same method,
        				// marking this as the long-press call.
        				phonepad.handleCallButton(getContext(), true);
        				consumed = true;
        			}
				}
				break;
			case CONTACTS:
			case FAVORITES:
			case DETAILS:
				// On the other tabs the contact list is reset to NORMAL before the overflow menu
				// opens.
				MainController.getContactList().setMode(ContactsViewMode.NORMAL, true);
				((XPhoneActivity)getContext()).openOverflowMenu(view);
				consumed = true;
				break;
			}
    	}
		return consumed;
    }
    
    /**
     * Set current activity state
     * @param activityState - activity state
     */
    public void setActivityState(Screen activityState) {
    	// Refreshes the label, buttons and indicator page for the new state, but not the
    	// indicator's visibility.
    	state = activityState;
    	updatePanelLabel();
        updateButtons();
        refreshTopBarSelection();
    }

    @Override
    public void update(Observable observable, Object data) {
    	// MainController events are applied only when this panel's screen is the controller's
    	// current screen, and their data must be a StateEvent. AppSettings changes are handled
    	// whatever the screen.
    	if (observable instanceof MainController && state == MainController.getScreen()) {
    		StateEvent stateEvent = (StateEvent)data;
            switch (stateEvent) {
	            // INITIALIZE is the only event that refreshes everything, including the indicator
	            // page.
	            case INITIALIZE:
	                updatePanelLabel();
	                updateButtons();
	                refreshTopBarSelection();
	                updateTopBar(false);
	                break;

	            case STATE:
	                updatePanelLabel();
	                updateButtons();
	                updateTopBar(false);
	                break;
	
	            case FAVORITES_MODE_CHANGED:
	            case CONTACTS_MODE_CHANGED:
	            case CONTACTS_SELECTION_CHANGED:
	            case CONTACTS_SELECTION_MODE:
	            case CONTACTS_LIST_FILTERED:
	            case CONTACTS_LIST_QWERTY_FILTERED:
	            case CONTACTS_VIEW_TYPE_CHANGED:
	            case PHONEPAD_SELECTION_MODE:
	            case PHONEPAD_SELECTION_CHANGED:
	                updatePanelLabel();
	                updateButtons();
	                updateTopBar(false);
	                break;
	
	            case FAVORITES_GROUP_CURRENT:
	                refreshTopBarSelection();
	                updatePanelLabel(); 
	                break;
	                
	            case FAVORITES_GROUPS_CONTENT:
	            case FAVORITES_GROUP_REFRESH:
	                updatePanelLabel(); 
	                updateButtons();
	                break;
	                
	            case FAVORITES_GROUPS_ORDER:
	                refreshTopBarSelection(); 
	            	updatePanelLabel(); 
	                break;
	            	
	            case PHONEPAD_T9DIALPAD_VISIBILITY:
	                updatePanelLabel(); 
	                break;
	                
	            case PHONEPAD_T9FILTER_CHANGED:
	            	updateButtons();
	            	break;

	            // A phonepad view change is the only event that animates the indicator's
	            // visibility.
	            case PHONEPAD_VIEW_CHANGED:
	            	updatePanelLabel(); 
	                updateButtons();
	                updateTopBar(true);
	                break;
	                
	            case PHONEPAD_SPEED_DIAL_CHANGED:
	            	updatePanelLabel(); 
	                updateButtons();
	            	break;
	                
	            case SKIN_UPDATED:
	            	// Requests a new layout, because child sizes come from cached resources that
	            	// may have changed with the skin.
	            	requestLayout();
	            	break;
            }
    	}else if (observable instanceof AppSettings) {
	        Category category = (Category)data;
	        switch (category) {
		        case FLAGS:
		        	updateButtons();
		        	break;
		        	
		        case LANGUAGE:
		        	// After a language change the label is rebuilt from the new strings, and the
		        	// marks data is refreshed as well.
		        	updatePanelLabel();
		        	MarksData.refreshMarks(AppHelper.getContext());
		        	break;
	        }
    	}
	}
}
