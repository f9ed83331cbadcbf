/*
 * Shows the details screen for the contact or call entry held by MainController's details panel.
 * The screen has a scrolling details list, an avatar, a header with name and subtitle, a scroll
 * thumb and a full-size overlay for avatar preview. While subscribed through setListening, it
 * reacts to MainController StateEvents by reloading the list, header and avatar from that shared
 * state. It also turns avatar and overlay clicks back into MainController calls such as
 * setDetailsMode. Layout puts the header across the top, the details list below a header height
 * and the overlay over the whole view.
 */
package net.bravidor.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

import net.bravidor.ContactOverlayView;
import net.bravidor.XPhoneActivity;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.DetailsPage;
import net.bravidor.contact.MainController;
import net.bravidor.contact.RefreshMode;
import net.bravidor.contact.StateEvent;
import net.bravidor.contact.MainTab;
import net.bravidor.util.AppHelper;
import net.bravidor.util.CallEntry;
import net.bravidor.util.Contact;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ScrollThumbView;
import net.bravidor.util.T9Matcher;
import net.bravidor.view.details.ContactAvatarView;
import net.bravidor.view.details.ContactHeaderView;
import net.bravidor.view.details.DetailsView;

import bravidor.xphonefree.R;

/**
 * Receives clicks and long clicks from its avatar and overlay children, observes MainController,
 * and registers with AppHelper as a lifecycle listener whose callback does nothing.
 */
public class ContactDetailsView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, Observer, LifecycleListener
{
	private DetailsView detailsPanel;
	private ContactHeaderView infoView;
	private ContactAvatarView avatarView;
	private ContactOverlayView modeButton;
	private ScrollThumbView scrollBar;
	
	public ContactDetailsView( Context context )
	{
		super( context );
		// optimize drawing
		setPersistentDrawingCache( PERSISTENT_ANIMATION_CACHE );
		setWillNotCacheDrawing( true );
		// ------ Details
		detailsPanel = new DetailsView( context );
		addView( detailsPanel );
		// ------ Avatar
		avatarView = new ContactAvatarView( context );
		addView( avatarView );
		avatarView.setOnClickListener( this );
		avatarView.setOnLongClickListener( this );		
		// ------ Scroller
		scrollBar = new ScrollThumbView(context, R.drawable.list_scroller_simple );
		addView( scrollBar );
        // ------ Header
		infoView = new ContactHeaderView( context );
		addView( infoView );
		// ------ Others
		detailsPanel.setScrollBar(scrollBar );
		// Added last, the overlay is drawn above every other child and gets touches first while
		// shown.
		modeButton = new ContactOverlayView( context );
		addView( modeButton );
		modeButton.setOnClickListener( this );
	}
	
	@Override
	public void onLifecycleEvent( LifecycleEvent event )
	{
	}
	
	/**
	 * Builds the header's name and subtitle from the current contact and call entry. With neither
	 * present, both strings stay empty and the header still receives the null pair.
	 */
	private void updateHeader()
	{
		String displayedName = "";
		String subtitle = "";
		Contact contact = MainController.getDetailsPanel().getContact();
		CallEntry entry = MainController.getDetailsPanel().getPhone();
		if ( contact != null || entry != null )
		{
			// With no contact, or a contact whose display name is empty, a fixed string is shown
			// instead of a name. Voice mail is used only when there is no contact and the entry's
			// number is the voice mail number. entry is non-null whenever contact is null, because
			// of the check above.
			displayedName = contact == null || TextUtils.isEmpty( contact.getDisplayName(AppSettings.getHistoryName()) ) ? AppHelper.getString( contact == null && entry.isVoiceMail() ? R.string.calls_voice_mail : R.string.calls_unknown_contact ) : contact.getDisplayName(AppSettings.getHistoryName());
			// Example: an unknown caller gets the T9Matcher.matchQuery result for the entry's
			// phone and display name as its subtitle, while a known contact gets its organization
			// text.
			if ( contact == null && entry != null )
				subtitle = T9Matcher.matchQuery( entry.getPhone(), entry.getDisplayName() );
			else
				subtitle = contact == null ? "" : contact.getOrganizationDisplay(AppSettings.getHistoryName(), true );
		}
		infoView.setData( MainController.getDetailsPanel().getContact(), MainController.getDetailsPanel().getPhone(), displayedName, subtitle );
	}
	
	private void updateAvatar()
	{
		avatarView.setContact( MainController.getDetailsPanel().getContact(), MainController.getDetailsPanel().getPhone() );
		// Resets the overlay without animation so it matches the current details mode after a
		// contact change.
		updateAvatarPreview( false );
	}
	
	/**
	 * The overlay is shown, with the current contact, only in PREVIEW_AVATAR mode; in any other
	 * mode it is hidden, animated or not as asked.
	 */
	private void updateAvatarPreview( boolean animated )
	{
		if ( MainController.getDetailsMode() == RefreshMode.PREVIEW_AVATAR )
		{
			modeButton.setContact( MainController.getDetailsPanel().getContact() );
			modeButton.setShown( true, animated );
		}
		else
			modeButton.setShown( false, animated );
	}
	
	@Override
	protected void onAnimationEnd()
	{
		super.onAnimationEnd();
		// Re-applies visibility when an animation ends: VISIBLE stays VISIBLE, and any other state
		// becomes GONE, which the override below passes on to every child.
		setVisibility( getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE );
	}
	
	@Override
	protected void onLayout( boolean changed, int left, int top, int right, int bottom )
	{
		final int w = right - left;
		final int h = bottom - top;
		int margin;
		// ------ Avatar
		final int ah = ResourceCache.getHeight( R.drawable.details_avatar_mask );
		// Centres the avatar in the header's avatar area. Example: an area of 100 and a mask
		// height of 80 give margin 10, so the avatar spans 10 to 90 on both axes.
		margin = ( infoView.getAvatarAreaSize() - ah ) / 2;
		
		avatarView.layout( margin, margin, margin + ah, margin + ah );
		// ------ Details
		margin = ContactHeaderView.getHeaderHeight( true );
		detailsPanel.layout( 0, margin, w, h );
		// ------ Header
		margin = ContactHeaderView.getHeaderHeight( false );
		infoView.layout( 0, 0, w, margin );
		// ------ Scroller
		margin = BottomPanelView.computePanelHeight( false, false );
		// The thumb is given the bottom panel height as its offset.
		scrollBar.setLayout( 0, margin, 0 );
		// ------ Others
		modeButton.layout( 0, 0, w, h );
	}
	
	@Override
	public void onClick( View v )
	{
		// Clicks do nothing while the phone pad is in selection mode.
		boolean busy = MainController.getPhonePad().isSelectionMode();
		if ( !busy )
		{
			if ( v instanceof ContactAvatarView )
			{
				AnalyticsTracker.getInstance().sendEvent( "contacts-details", "action_click", "contact detail-change photo" );
				Contact contact = MainController.getDetailsPanel().getContact();
				CallEntry entry = MainController.getDetailsPanel().getPhone();
				// A contact with photo data opens the avatar preview; a contact without one opens
				// dialog 6; with no contact, the entry's number is passed to savePhone.
				if ( contact != null )
				{
					// show bigger avatar when possible
					if ( contact.hasPhotoData() )
					{
						// The return keeps the dialog below from also opening.
						MainController.setDetailsMode( RefreshMode.PREVIEW_AVATAR, true );
						return;
					}
					((XPhoneActivity)getContext()).showDialog( 6 );
				}
				else if ( contact == null && entry != null )
					MainController.savePhone( getContext(), entry.getPhone(), false );
			}
			else if ( v instanceof ContactOverlayView )
				MainController.setDetailsMode( RefreshMode.NORMAL, true );
		}
	}
	
	@Override
	public boolean onLongClick( View v )
	{
		// A long press on the avatar opens dialog 7 if the contact hasPhotoForId, otherwise dialog
		// 6.
		boolean busy = MainController.getPhonePad().isSelectionMode();
		if ( busy )
			return false;
		if ( v instanceof ContactAvatarView )
		{
			Contact contact = MainController.getDetailsPanel().getContact();
			if ( contact != null )
				((XPhoneActivity)getContext()).showDialog( contact.hasPhotoForId() ? 7 : 6 );
			// Returns true for the avatar even with no contact, which consumes the long press so
			// no click follows.
			return true;
		}
		return false;
	}
	
	@Override
	public void setVisibility( int visibility )
	{
		super.setVisibility( visibility );
		// GONE hides every child. VISIBLE shows every child except the scroll thumb, so the thumb
		// keeps whatever visibility it had. Other values change only this view.
		if ( visibility == View.GONE )
			for ( int i = 0, count = getChildCount(); i < count; i++ )
				getChildAt( i ).setVisibility( View.GONE );
		else if ( visibility == View.VISIBLE )
			for ( int i = 0, count = getChildCount(); i < count; i++ )
			{
				View v = getChildAt( i );
				if ( v != scrollBar )
					v.setVisibility( View.VISIBLE );
			}
	}

	private boolean isDetailsMode()
	{
		return MainController.getTab() == MainTab.DETAILS;
	}
	
	/**
	 * Does nothing outside the DETAILS tab. The INFORMATION page shows contact data, the HISTORY
	 * page shows the phone list and entry, and any other page is left untouched. The load flag is
	 * passed through to the list.
	 */
	private void updateDetails( boolean load )
	{
		if ( MainController.getTab() == MainTab.DETAILS )
		{
			Contact contact = MainController.getDetailsPanel().getContact();
			CallEntry entry = MainController.getDetailsPanel().getPhone();
			DetailsPage page = MainController.getDetailsPanel().getPage();
			if ( page == DetailsPage.INFORMATION )
				detailsPanel.showContacts(MainController.getDetailsPanel().getAvatar(), contact, load);
			else if ( page == DetailsPage.HISTORY )
				detailsPanel.showHistory(MainController.getDetailsPanel().getAvatar(), contact, MainController.getDetailsPanel().getPhoneList(), entry, load );
		}
	}
	
	@Override
	public void update( Observable observable, Object data )
	{
		if ( observable instanceof MainController )
		{
			// Every MainController notification is cast to StateEvent, so its data must be one.
			switch ( (StateEvent)data )
			{
			case INITIALIZE:
				if ( isDetailsMode() )
				{
					updateDetails( true );
					updateHeader();
					updateAvatar();
				}
				// Runs in both tabs, but updateDetails itself does nothing outside DETAILS.
				updateDetails( false );
				break;
			case DETAILS_MODE_CHANGED:
				// For this event, MainController.getEventPayload must hold a Boolean, used as the
				// animate flag.
				boolean animated = ((Boolean)MainController.getEventPayload()).booleanValue();
				updateAvatarPreview( animated );
				break;
			case DETAILS_PAGE_CHANGED:
				updateDetails( true );
				break;
			case DETAILS_INFO:
				if ( isDetailsMode() )
				{
					// Here the payload Boolean is the load flag for the details list.
					updateDetails( (Boolean)MainController.getEventPayload() );
					updateHeader();
					updateAvatar();
				}
			// DETAILS_INFO has no break, so it continues here and the header and avatar refresh
			// again, also when the tab is not DETAILS.
			case CONTACTS_INVALIDATE:
				updateHeader();
				updateAvatar();
				break;
			case PHONEPAD_SELECTION_MODE:
				updateDetails( false );
				break;
			case PHONEPAD_SELECTION_CHANGED:
				detailsPanel.invalidateItems();
				break;
			}
		}
	}

	/**
	 * Acts only when the current visible state differs from shown. Hiding always uses GONE, which
	 * cascades to the children.
	 */
	public void setShown( boolean shown, boolean animated )
	{
		if ( ( getVisibility() == View.VISIBLE ) != shown )
			if ( shown )
			{
				setVisibility( View.VISIBLE );
			}
			else
			{
				setVisibility( View.GONE );
			}
	}

	@Override
	public void onVisibilityChanged( boolean visible )
	{
		// Drops the cached drawing on each visibility change, so a stale bitmap is never reused.
		destroyDrawingCache();	
	}

	/**
	 * Call with true before the view is used and with false when it is released. Both
	 * registrations are added or removed together.
	 */
	public void setListening( boolean listening )
	{
		if ( listening )
		{
			AppHelper.addListener( this );
			MainController.subscribe( this );
		}
		else
		{
			AppHelper.removeListener( this );
			MainController.unsubscribe( this );
		}	
	}
}
