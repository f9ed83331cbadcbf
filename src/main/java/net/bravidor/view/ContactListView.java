/*
 * Hosts the contacts screen for Screen.MAIN. It contains a search panel on top, a contact list
 * below it, an alphabet scroller on the right edge, a scroll thumb, and a panel shown in the
 * select modes. It observes MainController and AppSettings, ignoring MainController events meant
 * for another screen. On each StateEvent or settings Category, it rebuilds the list from
 * MainController.getContactList() or refreshes the search text, scroller and panel. Visibility
 * changes cascade to the children, and a search request posts a ContactListRefresher that later
 * focuses the search box.
 */
package net.bravidor.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.Category;
import net.bravidor.contact.ContactListFilter;
import net.bravidor.contact.ContactsViewMode;
import net.bravidor.contact.MainController;
import net.bravidor.contact.PrefKey;
import net.bravidor.contact.Screen;
import net.bravidor.contact.StateEvent;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ScrollThumbView;
import net.bravidor.util.AlphabetScrollView;
import net.bravidor.util.AppHelper;
import net.bravidor.view.contacts.ContactPanel;
import net.bravidor.view.contacts.SearchPanel;

import bravidor.xphonefree.R;

public class ContactListView extends FrameLayout implements Observer, LifecycleListener
{
	/**
	 * Fixed to MAIN; it is passed to the list and search panel and checked against
	 * MainController.getScreen() in update.
	 */
	private Screen screen = Screen.MAIN;
	SearchPanel listView;
	private net.bravidor.view.contacts.ContactListView abcView;
	private AlphabetScrollView contactsPanel;
	private ScrollThumbView scrollBar;
	private ContactPanel emptyView;
	
	public ContactListView( Context context )
	{
		super( context );
		setFocusableInTouchMode( true );
		// Lets this container take focus before its children in touch mode.
		setDescendantFocusability( FOCUS_BEFORE_DESCENDANTS );
		// abc view
		contactsPanel = new AlphabetScrollView( context, R.drawable.list_scroller_abc_0, R.drawable.list_scroller_abc_selector_0, R.drawable.list_scroller_abc_1, R.drawable.list_scroller_abc_selector_1, R.array.text_scroller_abc, R.array.text_scroller_abc_selector_0, R.array.text_scroller_abc_selector_1, TextStyle.SCROLLER_ABC );
		// list view
		abcView = new net.bravidor.view.contacts.ContactListView( context, contactsPanel, screen );
		addView( abcView );
		// scroller
		addView( contactsPanel );
		scrollBar = new ScrollThumbView( context, R.drawable.list_scroller_simple );
		addView( scrollBar );
		// search list
		listView = new SearchPanel( context, screen );
		addView( listView );
		// empty view
		emptyView = new ContactPanel( context );
		addView( emptyView );
	}

	@Override
	public void onLifecycleEvent( LifecycleEvent event )
	{
		// Reacts only when AppHelper's current activity is this view's own context.
		if ( AppHelper.getActivity() == getContext() )
		{
			if ( event == LifecycleEvent.ON_SEARCH_REQUESTED )
				scheduleRefresh();
		}
	}

	@Override
	public void onVisibilityChanged( boolean visible )
	{
		destroyDrawingCache();
	}

	private void scheduleRefresh()
	{
		// Posts with a delay of 100, so the focus happens after the search request has been
		// handled.
		AppHelper.postOnUiThread( new ContactListRefresher( this ), 100 );
	}
	
	private void refreshScroller()
	{
		listView.refreshText();
	}

	private void refreshPanels( boolean clearAbc, boolean clearList )
	{
		if ( clearAbc )
			abcView.onTrackingStopped();
		if ( clearList )
			emptyView.reload();
	}

	private void stopScroller()
	{
		listView.applyStyle();
	}
	
	private void updateModeVisibility( boolean animated )
	{
		// Does nothing while this view is not VISIBLE. On the main screen, animation is always
		// turned off.
		if ( getVisibility() == View.VISIBLE )
		{
			boolean animateVisibility = !MainController.isMainScreen();
			if ( !animateVisibility )
				animated = false;
			// The panel is shown only in the SELECT_SEARCH and SELECT_ACCOUNTS modes.
			boolean visible = MainController.getContactList().getMode() == ContactsViewMode.SELECT_SEARCH || MainController.getContactList().getMode() == ContactsViewMode.SELECT_ACCOUNTS;
			emptyView.setPanelVisible( visible, animated );
		}
	}
    
    private void refreshFromSelection( boolean refreshAbc, boolean refreshEmpty )
    {
		if ( refreshAbc )
			abcView.invalidateItems();
		if ( refreshEmpty )
			emptyView.resetScroll();
    }
	
	private void resetScroller()
	{
		listView.refreshText();
	}

	private void rebuildList( boolean viewTypeChanged )
	{
		ContactListFilter cl = MainController.getContactList();
		// Passes every filter value from MainController's contact list in one call, then resyncs
		// the scroll bar and the search text to the new data.
		abcView.setData(viewTypeChanged, cl.getViewType(), cl.getSelectedGroup(), cl.getSelectedOrganization(), cl.isSelectionMode(), cl.getSearchText(true), cl.getVisibleContacts(), cl.getEventFilter(), cl.getSelectedContacts() );
		updateScrollBar();
		listView.refreshText();
	}

	private void updateScrollBar()
	{
		// While the search list is shown, the list gets no thumb and the alphabet scroller is
		// visible; otherwise the thumb is attached and the scroller is INVISIBLE.
		boolean questionMark = abcView.isSearchListShown();
		abcView.setScrollBar( questionMark ? null : scrollBar );
		contactsPanel.setVisibility( questionMark ? View.VISIBLE : View.INVISIBLE );
	}

	private void refreshAbc()
	{
		emptyView.updateMode();
	}

	@Override
	protected void onAnimationEnd()
	{
		super.onAnimationEnd();
		// An INVISIBLE state left by an animated hide becomes GONE here, which then cascades to
		// the children.
		setVisibility( getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE );
	}

	public void setShown( boolean shown, boolean animated )
	{
		if ( ( getVisibility() == View.VISIBLE ) != shown )
		{
			// On the main screen, no animation is used, so hiding goes straight to GONE.
			if ( MainController.isMainScreen() )
				animated = false;
			if ( shown )
				setVisibility( View.VISIBLE );
			else
				setVisibility( animated ? View.INVISIBLE : View.GONE );
		}
	}

	@Override
	protected void onLayout( boolean changed, int left, int top, int right, int bottom )
	{
		final int w = right - left;
		final int h = bottom - top;
		// The list, scroller and panel start at getPanelHeight(true), while the search panel's own
		// box ends at getPanelHeight(false).
		int y1 = listView.getPanelHeight( true );
		// search panel
		listView.layout( 0, 0, w, listView.getPanelHeight( false ) );
		// list view
		abcView.layout( 0, y1, w, h );
		// abc
		int sw = contactsPanel.getScrollerWidth();
		// The scroller takes a strip at the right edge. Example: a width of 480 and a scroller
		// width of 30 give x from 450 to 480.
		contactsPanel.layout( w - sw, y1, w, h );
		contactsPanel.setOffsets( 0, BottomPanelView.computePanelHeight( false, false ) );
		// empty view
		emptyView.layout( 0, y1, w, h - BottomPanelView.computePanelHeight( false, false ) );
	}

	@Override
	public void setVisibility( int visibility )
	{
		super.setVisibility( visibility );
		if ( visibility == View.GONE )
		{
			for ( int i = 0, count = getChildCount(); i < count; i++ )
				getChildAt( i ).setVisibility( View.GONE );
		}
		else if ( visibility == View.VISIBLE )
		{
			// The super call has already set VISIBLE, so updateModeVisibility gets past its
			// visibility check here. The scroll thumb's visibility is not changed.
			updateModeVisibility( false );
			refreshScroller();
			listView.setVisibility( View.VISIBLE );
			abcView.setVisibility( View.VISIBLE );
			updateScrollBar();
		}
	}

	@Override
	public void update( Observable observable, Object data )
	{
		if ( observable instanceof MainController )
		{
			// Events for another screen are ignored.
			if ( screen != MainController.getScreen() )
				return;
			switch ( (StateEvent)data )
			{
			case INITIALIZE:
				updateModeVisibility( false );
				rebuildList( true );
				stopScroller();
				resetScroller();
				break;
			case CONTACTS_VIEW_TYPE_CHANGED:
				refreshScroller();
				updateScrollBar();
				// fall through: the list is rebuilt below
			case CONTACTS_GROUPS:  case CONTACTS_ORGANIZATIONS: case CONTACTS_LIST_QWERTY_FILTERED:
				{
					// True only when entered from CONTACTS_VIEW_TYPE_CHANGED through the
					// fall-through.
					boolean viewTypeChanged = (data == StateEvent.CONTACTS_VIEW_TYPE_CHANGED);
					rebuildList( viewTypeChanged );
					resetScroller();
					requestLayout();
				} break;
			case CONTACTS_DEFAULTS:
				refreshPanels( true, false );
				if ( AppSettings.isEnabled( PrefKey.CONTACTS_KEYBOARD_AUTOSHOW ) )
				{
					// focus the edit box with a short delay
					scheduleRefresh();
				}
				break;
			case BLACK_LIST_ADD: case BLACK_LIST_REMOVE:
				refreshFromSelection( true, false );
				break;
			case CONTACTS_MODE_CHANGED:
				// The payload Boolean is the animate flag for the mode panel.
				updateModeVisibility( ((Boolean)MainController.getEventPayload()).booleanValue() );
				// Any mode other than NORMAL also updates and reloads the panel.
				if ( MainController.getContactList().getMode() != ContactsViewMode.NORMAL )
				{
					refreshAbc();
					refreshPanels( false, true );
				}
				break;
			case CONTACTS_INVALIDATE:
				refreshFromSelection( true, false );
				break;
			case CONTACTS_SELECTION_MODE:
				rebuildList( false );
				break;
			case CONTACTS_SELECTION_CHANGED:
				refreshFromSelection( true, false );
				break;
			case CONTACTS_QWERTYFILTER_CHANGED:
				resetScroller();
				refreshPanels( true, false );
				break;
			}
		}
		else
		{
			// For AppSettings, data is cast to Category; a SKIN change lays everything out again
			// and fully rebuilds the list.
			if ( observable instanceof AppSettings )
				switch ( (Category)data )
				{
				case LANGUAGE:
					stopScroller();
					resetScroller();
					break;
				case CONTACTS:
					refreshFromSelection( true, true );
					break;
				case FLAGS:
					refreshFromSelection( true, false );
					break;
					
				case SKIN:
					requestLayout();
					stopScroller();
					rebuildList( true );
					refreshAbc();
					break;
				}
		}
	}
	
	/**
	 * Pair true and false calls so all three registrations are added and removed together.
	 */
	public void setListening( boolean listening )
	{
		if ( listening )
		{
			AppHelper.addListener( this );
			MainController.subscribe( this );
			AppSettings.subscribe( this );
		}
		else
		{
			AppHelper.removeListener( this );
			MainController.unsubscribe( this );
			AppSettings.unsubscribe( this );
		}
	}
}
