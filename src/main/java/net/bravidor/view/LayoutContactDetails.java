/*
 * Builds the details screen for one contact or call: a list of information or history rows, a
 * cover header with title and subtitle, a small avatar, a scroll bar, and a full-size avatar
 * preview stacked on top. It keeps no contact data of its own and reads the contact, call, page
 * and mode from DataManager.getDetails() on every refresh. Refreshes arrive through update() as
 * UpdateType values, so setListening(true) must be called before the view follows the data;
 * setListening(false) detaches it from both AppHelper and DataManager. Taps and long taps on the
 * avatars change the details mode, open numbered dialogs of the hosting XPhoneActivity, or save an
 * unknown number, and do nothing while the phonepad is open.
 */
package net.bravidor.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

import net.bravidor.ContactFullAvatarView;
import net.bravidor.XPhoneActivity;
import net.bravidor.data.DataManager;
import net.bravidor.data.DataManager.Details.Page;
import net.bravidor.data.DataManager.DetailsMode;
import net.bravidor.data.DataManager.UpdateType;
import net.bravidor.data.Settings;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AppHelper.ActivityListener;
import net.bravidor.engine.AppHelper.ActivityListener.AppEvent;
import net.bravidor.engine.Call;
import net.bravidor.engine.Contact;
import net.bravidor.engine.ContactsHelper;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.ScrollWindowScrollerSimple;
import net.bravidor.view.details.DetailsAvatarView;
import net.bravidor.view.details.DetailsCoverView;
import net.bravidor.view.details.DetailsListView;

import bravidor.xphonefree.R;

public class LayoutContactDetails extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, Observer, ActivityListener {
    //-----------------------------------------------------------------------------------------------------------------------------
    private DetailsListView detailsList;
    private DetailsAvatarView avatarView;
    private ScrollWindowScrollerSimple scrollBar;
    private DetailsCoverView coverView;
    private ContactFullAvatarView fullAvatarView;
    //-----------------------------------------------------------------------------------------------------------------------------
    public LayoutContactDetails (Context context) {
        super (context);
        setPersistentDrawingCache (FrameLayout.PERSISTENT_ANIMATION_CACHE);
        setWillNotCacheDrawing (true);

        // Children are added in drawing order, so the list is at the bottom and the preview, added
        // last, covers all other children when it is visible.
        detailsList = new DetailsListView (context);
        addView (detailsList);

        avatarView = new DetailsAvatarView (context);
        addView (avatarView);

        avatarView.setOnClickListener (this);
        avatarView.setOnLongClickListener(this);

        scrollBar = new ScrollWindowScrollerSimple (context, R.drawable.list_scroller_simple);
        addView (scrollBar);

        coverView = new DetailsCoverView (context);
        addView (coverView);

        // The list drives this scroll bar, which is the only scroll indicator on this screen.
        detailsList.setScrollBar (scrollBar);
        fullAvatarView = new ContactFullAvatarView (context);
        addView (fullAvatarView);

        // A tap on the preview returns the screen to NORMAL mode (see onClick), and the preview
        // has no long-click handler.
        fullAvatarView.setOnClickListener (this);
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    private void updateCoverInfo () {
        // Both values are read fresh from DataManager, and either may be null; when both are null
        // the title and subtitle stay empty strings.
        final Contact contact = DataManager.getDetails().getContact();
        final Call call = DataManager.getDetails().getCall();
        String title = "";
        String subtitle = "";

        if (contact != null || call != null) {
            // A contact counts as named only when its name in the current name format is
            // non-empty. For example, a contact whose formatted name is empty falls through to the
            // else branch and gets a fallback title.
            if (contact != null && !TextUtils.isEmpty (contact.getName (Settings.getNameFormat()))) {
                title = contact.getDisplayName();
            } else
                title = AppHelper.getString (contact == null && call.isVoiceMail() ? R.string.calls_voice_mail : R.string.calls_unknown_contact);

            // Without a contact, the subtitle is the call's number formatted with its number type.
            // With a contact, it is the contact's own subtitle in the current name format, even
            // when a call is also present.
            subtitle = contact == null ? (call != null ? ContactsHelper.formatPhoneNumber (call.getNumber (), call.getNumberType()) : "") : contact.getSubtitle (Settings.getNameFormat(), true);
        }

        // The cover receives the raw contact and call as well as the computed strings, re-read
        // from DataManager.
        coverView.setContactInfo (DataManager.getDetails().getContact(), DataManager.getDetails().getCall(), title, subtitle);
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    private void updateAvatar () {
        // Refreshing the small avatar also re-syncs the preview without forcing, so a contact
        // change also reaches an open preview.
        avatarView.setContact (DataManager.getDetails().getContact(), DataManager.getDetails().getCall());
        updatePreviewAvatar (false);
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    private void updatePreviewAvatar (boolean force) {
        // The preview's contact is only replaced when the preview is being shown. The force flag
        // is handed straight to setVisibleAnimated.
        if (DataManager.getDetailsMode() == DetailsMode.PREVIEW_AVATAR) {
            fullAvatarView.setContact (DataManager.getDetails().getContact());
            fullAvatarView.setVisibleAnimated (true, force);
        } else
            fullAvatarView.setVisibleAnimated (false, force);
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    private boolean isDetailsState () {
        return DataManager.getState() == DataManager.State.DETAILS;
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    private void updateDetailsList (boolean force) {
        // Outside the DETAILS state the list is left untouched. Pages other than INFORMATION and
        // HISTORY also leave it as it is.
        if (DataManager.getState() == DataManager.State.DETAILS) {
            final Contact contact = DataManager.getDetails().getContact();
            final Call call = DataManager.getDetails().getCall();
            final Page page = DataManager.getDetails().getPage();

            if (page == Page.INFORMATION)
                detailsList.setInformation (DataManager.getDetails().getItems(), contact, force);
            else if (page == Page.HISTORY)
                detailsList.setHistory (DataManager.getDetails().getItems(), contact, DataManager.getDetails().getHistory(), call, force);
        }
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onAppEvent (AppEvent event) {
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCacheReset (boolean resized) {
        // Dropping the cached drawing makes the next draw rebuild it.
        destroyDrawingCache();
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    public void updateVisibility (boolean isVisible, boolean animation) {
        // Acts only when the requested state differs from the current one. Hiding uses GONE so
        // that the setVisibility override cascades to every child.
        if ((getVisibility() == VISIBLE) != isVisible) {
            if (isVisible)
                setVisibility (VISIBLE);
            else
                setVisibility (GONE);
        }
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    public void setListening (boolean listen) {
        // Registration covers both sources together; the two calls in each branch must stay
        // paired, or the view keeps receiving updates after it is detached.
        if (listen) {
            AppHelper.addActivityListener (this);
            DataManager.registerObserver (this);
        }
        else {
            AppHelper.removeActivityListener (this);
            DataManager.unregisterObserver (this);
        }
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onAnimationEnd () {
        super.onAnimationEnd ();
        // Re-applies the current visibility and turns anything not VISIBLE into GONE, so the child
        // cascade in setVisibility runs once the animation has finished.
        setVisibility (getVisibility() == VISIBLE ? VISIBLE : GONE);
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onClick (View v) {
        // While the phonepad is open, taps on either avatar are ignored.
        if (!DataManager.getPhonepad().isOpen()) {
            if (v instanceof DetailsAvatarView) {
                final Contact contact = DataManager.getDetails().getContact();
                final Call call = DataManager.getDetails().getCall();

                // With a contact: if it has an avatar, show the preview; otherwise open dialog 6.
                // With no contact but a call, the number is passed to DataManager.savePhoneNumber
                // with false. With neither, nothing happens.
                if (contact != null) {
                    if (contact.hasAvatar ())
                        DataManager.setDetailsMode (DetailsMode.PREVIEW_AVATAR, true);
                    else
                        ((XPhoneActivity) getContext()).showDialog (6);
                }
                else if (contact == null && call != null)
                    DataManager.savePhoneNumber (getContext(), call.getNumber(), false);
            }
            else if (v instanceof ContactFullAvatarView)
                DataManager.setDetailsMode (DetailsMode.NORMAL, true);
        }
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
        // The bounds are converted to width and height, so the children are placed relative to
        // this view.
        right -= left;
        bottom -= top;

        final int avatarSize = ResourcesManager.getHeight (R.drawable.details_avatar_mask);
        // Centers the avatar inside the cover's avatar area on both axes. For example, an area of
        // 120 and an avatar of 80 give an offset of 20, so the avatar spans 20 to 100.
        final int avatarOffset = (coverView.getAvatarAreaSize () - avatarSize) / 2;
        avatarView.layout (avatarOffset, avatarOffset, avatarOffset + avatarSize, avatarSize + avatarOffset);

        // The list top uses getTopHeight(true) while the cover height uses getTopHeight(false).
        // The cover is added after the list, so it draws over any strip where the two overlap.
        detailsList.layout (0, DetailsCoverView.getTopHeight (true), right, bottom);
        coverView.layout (0, 0, right, DetailsCoverView.getTopHeight (false));

        scrollBar.setOffsets (0, LayoutPanel.computeHeight (false, false), 0);

        // The preview spans the whole layout so that it can cover everything beneath it.
        fullAvatarView.layout (0, 0, right, bottom);
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onLongClick (View v) {
        // Any long press on the small avatar while the phonepad is closed is reported as handled,
        // even when there is no contact and no dialog opens.
        boolean hdlrs = false;

        if (!DataManager.getPhonepad().isOpen() && v instanceof DetailsAvatarView) {
            final Contact contact = DataManager.getDetails().getContact();

            if (contact != null)
                ((XPhoneActivity) getContext()).showDialog (contact.hasCustomAvatar() ? 7 : 6);

            hdlrs = true;
        }
        return hdlrs;
    }

    @Override
    public void setVisibility (int visibility) {
        // The parent's state is set first; INVISIBLE is applied to this view only and leaves the
        // children as they are.
        super.setVisibility (visibility);

        // GONE cascades to all children. VISIBLE restores every child except the scroll bar, which
        // keeps its current visibility, and the preview, which follows the details mode.
        if (visibility == GONE) {
            final int c = getChildCount();
            for (int i = 0; i < c; i++)
                getChildAt (i).setVisibility (GONE);
        }
        else if (visibility == VISIBLE) {
            final int c = getChildCount();
            for (int i = 0; i < c; i++) {
                View v = getChildAt (i);

                if (v != scrollBar && v != fullAvatarView)
                    v.setVisibility (VISIBLE);
            }
            fullAvatarView.setVisibility (DataManager.getDetailsMode() == DetailsMode.PREVIEW_AVATAR ? VISIBLE : GONE);
        }
    }

    @Override
    public void update (Observable o, Object d) {
        // Notifications from any other observable are ignored. The payload is assumed to be an
        // UpdateType.
        if (o instanceof DataManager) {
            switch ((UpdateType) d) {
                case PHONEPAD_SELECTION_MODE:
                    updateDetailsList (false);
                    break;
                case PHONEPAD_SELECTION_CHANGED:
                    detailsList.refreshSelection();
                    break;
                case INITIALIZE:
                    // In the details state, the list is rebuilt with force before the cover and
                    // avatar are filled in. The unforced call after the block then runs in every
                    // case, and it acts only in the details state.
                    if (isDetailsState()) {
                        updateDetailsList (true);
                        updateCoverInfo();
                        updateAvatar();
                    }
                    updateDetailsList (false);
                    break;
                case DETAILS_INFO:
                    if (isDetailsState()) {
                        // The force flag for the list comes from the value DataManager stored with
                        // this notification. The fall-through then refreshes the cover and avatar
                        // again, including when the screen is not in the details state.
                        updateDetailsList ((boolean) DataManager.getLastUpdateValue());
                        updateCoverInfo();
                        updateAvatar();
                    }
                    // no break;
                case CONTACTS_INVALIDATE:
                    updateCoverInfo();
                    updateAvatar();
                    break;
                case DETAILS_PAGE_CHANGED:
                    // A page switch always forces the list to rebuild from the new page's items.
                    updateDetailsList (true);
                    break;
                case DETAILS_MODE_CHANGED:
                    // The stored update value decides whether the preview change is forced.
                    updatePreviewAvatar ((boolean) DataManager.getLastUpdateValue());
                    break;
                default:
                    break;
            }
        }
    }
}
