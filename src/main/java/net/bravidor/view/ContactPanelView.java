/*
 * Hosts the contact chooser: a frame holding a contact list, an alphabet scroller, a plain scroll
 * thumb, a search panel on top, an info panel over the list and a bottom panel used for
 * multi-selection. While attached, it subscribes to MainController and AppSettings and handles
 * their events in update. MainController events are ignored while the main screen is shown. The
 * events drive a few helpers that reload list data, invalidate items, toggle the info panel and
 * refresh the search text. onLayout places the children by hand, with the list below the search
 * panel and the info panel shortened to clear the bottom panel in multi-selection.
 */
package net.bravidor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

import net.bravidor.contact.ContactSource;
import net.bravidor.contact.ContactsViewMode;
import net.bravidor.contact.ContactListFilter;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.Category;
import net.bravidor.contact.MainController;
import net.bravidor.contact.Screen;
import net.bravidor.contact.StateEvent;
import net.bravidor.contact.TextStyle;
import net.bravidor.contact.MainTab;
import net.bravidor.util.AlphabetScrollView;
import net.bravidor.util.AppHelper;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ScrollThumbView;
import net.bravidor.util.ThemeResources;
import net.bravidor.view.contacts.ContactListView;
import net.bravidor.view.contacts.ContactPanel;
import net.bravidor.view.contacts.SearchPanel;

import bravidor.xphonefree.R;

public class ContactPanelView extends FrameLayout implements Observer, LifecycleListener {
	/**
	 * True on the multi-contact chooser screen; it decides whether the bottom panel shows, what
	 * selection mode the list gets and the bottom offset used in onLayout.
	 */
	private boolean multiSelection = false;
	private ContactListView contactList;
	private ScrollThumbView simpleScroller;
	private AlphabetScrollView abcScroller;
	private BottomPanelView multiSelectPanel;
	private SearchPanel chooserPanel;
	private ContactPanel infoPanel;

	public ContactPanelView(Context context) {
		super(context);
		setWillNotCacheDrawing(true);
		// ViewGroups skip onDraw by default; this enables it so the wallpaper or background colour
		// gets painted.
		setWillNotDraw(false);
		setFocusableInTouchMode(true);
		setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
		abcScroller = new AlphabetScrollView(context, R.drawable.list_scroller_abc_0,
				R.drawable.list_scroller_abc_selector_0, R.drawable.list_scroller_abc_1,
				R.drawable.list_scroller_abc_selector_1, R.array.text_scroller_abc,
				R.array.text_scroller_abc_selector_0, R.array.text_scroller_abc_selector_1, TextStyle.SCROLLER_ABC);
		contactList = new ContactListView(context, abcScroller, null);
		// FrameLayout draws children in the order they are added, so the search, info and bottom
		// panels draw above the list and scrollers.
		addView(contactList);
		addView(abcScroller);
		simpleScroller = new ScrollThumbView(context, R.drawable.list_scroller_simple);
		addView(simpleScroller);
		chooserPanel = new SearchPanel(context, Screen.CHOOSE_CONTACT);
		addView(chooserPanel);
		infoPanel = new ContactPanel(context);
		addView(infoPanel);
		multiSelectPanel = new BottomPanelView(context, Screen.CHOOSE_CONTACTS);
		addView(multiSelectPanel);
		// Listening starts before the view is attached; onAttachedToWindow calls this again and
		// onDetachedFromWindow undoes it.
		setListening(true);
		multiSelectPanel.setVisibility(GONE);
	}

	/**
	 * While search results are shown, the list gets no thumb and the alphabet scroller is visible;
	 * otherwise the thumb is attached and the alphabet scroller is made INVISIBLE, so it is still
	 * laid out.
	 */
	private void updateScroller() {
		boolean searching = contactList.isSearchListShown();
		contactList.setScrollBar(searching ? null : simpleScroller);
		abcScroller.setVisibility(searching ? VISIBLE : INVISIBLE);
	}

	/**
	 * The two flags are independent: the first tells the list that tracking stopped, the second
	 * reloads the info panel.
	 */
	private void refreshPanels(boolean refreshlist, boolean refreshpanel) {
		if (refreshlist)
			contactList.onTrackingStopped();
		if (refreshpanel)
			infoPanel.reload();
	}

	private void resetChooser() {
		chooserPanel.applyStyle();
	}

	/**
	 * The same flag is forwarded to the bottom panel. Touch-to-hide-keyboard is set when listening
	 * starts but is not cleared when it stops.
	 */
	private void setListening(boolean isListening) {
		if (isListening) {
			AppHelper.addListener(this);
			MainController.subscribe(this);
			AppSettings.subscribe(this);
			AppHelper.setTouchHideKeyboard(this);
		} else {
			AppHelper.removeListener(this);
			MainController.unsubscribe(this);
			AppSettings.unsubscribe(this);
		}
		multiSelectPanel.setListening(isListening);
	}

	/**
	 * The first flag invalidates list items; the second resets the info panel's scroll.
	 */
	private void refreshContacts(boolean refresh, boolean anim) {
		if (refresh)
			contactList.invalidateItems();
		if (anim)
			infoPanel.resetScroll();
	}

	private void updateChooser() {
		chooserPanel.refreshText();
	}

	private void updateContactsMode(boolean clients) {
		// Does nothing unless visible. On the main screen, clients is forced false. The panel
		// counts as a chooser list only in SELECT_SEARCH or SELECT_ACCOUNTS mode; for example, a
		// true payload off the main screen in SELECT_SEARCH gives setPanelVisible(true, true).
		if (getVisibility() == View.VISIBLE) {
			clients = MainController.isMainScreen() ? false : clients;
			boolean chooselist = MainController.getContactList().getMode() == ContactsViewMode.SELECT_SEARCH
					|| MainController.getContactList().getMode() == ContactsViewMode.SELECT_ACCOUNTS;
			infoPanel.setPanelVisible(chooselist, clients);
		}
	}

	private void resetInfoPanel() {
		infoPanel.updateMode();
	}

	/**
	 * Pushes the filter's search text, visible contacts, event filter and checked contacts into
	 * the list. updateScroller follows because the list's search state may have changed.
	 */
	private void refreshContactList(boolean drop) {
		ContactListFilter filter = MainController.getContactList();
		contactList.setData(drop, ContactSource.CONTACTS, null, null, multiSelection, filter.getSearchText(true),
				filter.getVisibleContacts(), filter.getEventFilter(), filter.getCheckedContacts());
		updateScroller();
	}

	@Override
	public void onLifecycleEvent(LifecycleEvent event) {
		// Events meant for another current activity are ignored.
		if (AppHelper.getActivity() != getContext())
			return;
		switch (event) {
		case ON_SEARCH_REQUESTED:
			chooserPanel.focusEditBox();
			break;
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		destroyDrawingCache();
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		// After an animation, any state other than VISIBLE becomes GONE. This goes through the
		// overridden setVisibility, so the children are hidden as well.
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
		// The favorites tab or a dark theme shows the wallpaper; otherwise a flat colour fills the
		// whole view.
		if (MainController.getTab() == MainTab.FAVORITES || ThemeResources.isDark()) {
			MainLayout.drawWallpaper(canvas, this, 0, null);
		} else {
			CanvasHelper.fillColor(canvas, ResourceCache.getCachedInt(R.color.background), 0, 0, getWidth(),
					getHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		// The list area starts below the search panel height measured with true. The search panel
		// itself is laid out with the height measured with false.
		int schor = SearchPanel.getPanelHeight(true);
		int ptop = getPaddingTop();
		contactList.layout(0, ptop + schor, w, h);
		abcScroller.layout(w - abcScroller.getScrollerWidth(), ptop + schor, w, h);
		int hs = ResourceCache.getHeight(R.drawable.list_item_separator);
		// mt is the bottom panel height only in multi-selection and 0 otherwise. For example, with
		// padding 10, a search height of 50, h of 800 and mt of 100, the list spans y 60 to 800
		// and the info panel spans 60 to 700.
		int mt = multiSelection ? BottomPanelView.computePanelHeight(false, false) : 0;
		abcScroller.setOffsets(0, mt);
		chooserPanel.layout(0, getPaddingTop(), w, getPaddingTop() + SearchPanel.getPanelHeight(false));
		infoPanel.layout(0, ptop + schor, w, h - mt);
        multiSelectPanel.layout(0, h - multiSelectPanel.getPanelHeight(), w, h);
	}

	public void setMutiSelection(boolean isMutiMode) {
		// Acts only on a real change, so repeated STATE_ACTIVITY events do not reload the list; a
		// change shows or hides the bottom panel and reloads the data with drop true.
		if (multiSelection != isMutiMode) {
			this.multiSelection = isMutiMode;
			multiSelectPanel.setVisibility(multiSelection ? VISIBLE : GONE);
			refreshContactList(true);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// super runs first so that updateContactsMode sees VISIBLE and does not return early. GONE
		// hides every child, while INVISIBLE leaves the children untouched.
		super.setVisibility(visibility);
		if (visibility == GONE) {
			for (int i = 0, count = getChildCount(); i < count; i++)
				getChildAt(i).setVisibility(GONE);
		} else if (visibility == VISIBLE) {
			updateContactsMode(false);
			chooserPanel.setVisibility(VISIBLE);
			contactList.setVisibility(VISIBLE);
            multiSelectPanel.setVisibility(multiSelection ? VISIBLE : GONE);
            updateScroller();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// The data object is cast to StateEvent for the controller and to Category for settings,
		// so each event must carry the matching type.
		if (observable instanceof MainController && MainController.getScreen() != Screen.MAIN) {
			StateEvent event = (StateEvent) data;
			switch (event) {
			case INITIALIZE:
				updateContactsMode(false);
				refreshContactList(true);
                resetChooser();
                updateChooser();
				break;
			case STATE_ACTIVITY:
				setMutiSelection(MainController.getScreen() == Screen.CHOOSE_CONTACTS);
				chooserPanel.setActivityState(MainController.getScreen());
				multiSelectPanel.setActivityState(MainController.getScreen());
				// The full reload, the same four steps as INITIALIZE, runs only when setMode
				// returns true.
				if (contactList.setMode(MainController.getScreen())){
                    updateContactsMode(false);
                    refreshContactList(true);
                    resetChooser();
                    updateChooser();
                }
				break;
			case SKIN_UPDATED:
				requestLayout();
				resetChooser();
				break;
			case CONTACTS_INVALIDATE:
				refreshContacts(true, false);
				break;
			case CONTACTS_SELECTION_CHANGED:
				refreshContacts(true, false);
				break;
			case CONTACTS_QWERTYFILTER_CHANGED:
				updateChooser();
				refreshPanels(true, false);
				break;
			case CONTACTS_MODE_CHANGED:
				// The payload must be a Boolean. In any mode other than NORMAL, the info panel's
				// mode is reset and the panel is reloaded.
				updateContactsMode(((Boolean) MainController.getEventPayload()).booleanValue());
                if (MainController.getContactList().getMode() != ContactsViewMode.NORMAL) {
                    resetInfoPanel();
                    refreshPanels(false, true);
                }
				break;
			case CONTACTS_LIST_QWERTY_FILTERED:
				// Reloads with drop false and then requests a new layout.
				refreshContactList(false);
				updateChooser();
				requestLayout();
				break;
			case CONTACTS_DEFAULTS:
				refreshPanels(true, false);
				break;
			}
		} else if (observable instanceof AppSettings) {
			Category category = (Category) data;
			switch (category) {
			case LANGUAGE:
				resetChooser();
				break;
			case CONTACTS:
				refreshContacts(true, true);
				break;
			case FLAGS:
				refreshContacts(true, false);
				break;
			}

		}
	}
}
