/*
 * Holds the target of the details panel, made of a contact, its avatar entry and a call entry, and
 * keeps it in step with contact and call changes reported to it. setTarget resolves the target: it
 * derives missing parts from groupManager and phonePad, clears the saved keys and drops the cached
 * call history. readState only stores a saved lookup key and phone number; restoreLastSelection
 * later turns them into a target once the contact repository or call log is ready. The controller
 * subscribes itself to MainController when constructed and reacts to STATE and
 * FAVORITES_FACE_CHANGED events.
 */
package net.bravidor.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.bravidor.util.CallEntry;
import net.bravidor.util.Contact;
import net.bravidor.util.SettingKey;
import net.bravidor.calllog.CallLogManager;
import net.bravidor.calllog.ContactRepository;

/**
 * A controller for a Details view (aka panel): handles all
 *   data access and actions for it.
 *  Manages the details page, the current contact and call entry.
 */

public class DetailsController implements Observer {
    /**
     * Entry whose face is shown; taken from the caller or looked up by groupManager from the
     * contact.
     */
    private ContactEntry avatar;

    private Contact contact;

    /**
     * Call shown for the target; when none is given, setTarget asks phonePad for the contact's
     * first call.
     */
    private CallEntry phone;

    /**
     * Call history cache filled on demand by getPhoneList and reset to null by every setTarget.
     */
    private HistoryGroup phoneList;

    private DetailsPage page = DetailsPage.INFORMATION;

    /**
     * This and lookupKey hold the selection loaded by readState; they are non-empty only until the
     * next setTarget clears both.
     */
    private String phoneNumber = "";

    private String lookupKey = "";

    public DetailsController() {
        // Subscribing here means update receives events from construction on.
        MainController.subscribe( this );
    }
    //
    // State managing
    //

    void writeState( SharedPreferences.Editor editor ) {
        // Without a resolved contact or call, the keys loaded earlier are written back, so a
        // selection not yet restored survives another save.
        editor.putString( "DM_D_CONTACT_LOOKUP", contactLookupKey() );
        editor.putString( "DM_D_CALL_PHONE", currentPhoneNumber() );
        editor.putInt( "DM_M", page.ordinal() );
    }

    void readState( SharedPreferences prefs ) {
        lookupKey = prefs.getString( "DM_D_CONTACT_LOOKUP", "" );
        phoneNumber = prefs.getString( "DM_D_CALL_PHONE", "" );
        // The stored ordinal indexes DetailsPage.values() directly; a value outside 0..1 throws
        // ArrayIndexOutOfBoundsException.
        page = DetailsPage.values()[prefs.getInt( "DM_M", DetailsPage.INFORMATION.ordinal() )];
    }

    //
    // The held target has changed
    //

    final void setTarget( Contact contact, ContactEntry contactEntry, CallEntry newPhone ) {
        // Clearing the saved keys marks the selection as restored, which makes isBlank true for
        // refreshAfterChange.
        phoneNumber = "";
        lookupKey = "";
        // Take the contact from the entry or the call, if one is provided
        if( contactEntry != null ) {
            contact = contactEntry.getContact();
        } else if( newPhone != null ) {
            contact = newPhone.getContacts();
        }
        // The contact argument is only a fallback: an entry wins over the call and either replaces
        // it, so setTarget(x, null, call) shows the call's contacts, not x.
        this.contact = contact;
        avatar = ( contactEntry == null ) ?
                MainController.groupManager.findFace( contact ) :
                contactEntry;
        phone = ( newPhone == null ) ?
                MainController.phonePad.getFirstCallForContact( contact ) :
                newPhone;
        // Dropping the cached history makes getPhoneList rebuild it for the new target.
        phoneList = null;
    }

    //
    // Event handling
    //

    boolean onContactChanged( Contact changed ) {
        // Matching is by identity; passing the current avatar keeps it, while the phone is reset
        // to the contact's first call.
        if( contact != changed )
            return false;

        setTarget( changed, avatar, null );
        return true;
    }

    /**
     * changed must not be null, since both branches dereference it. A contact target accepts only
     * calls of that contact; a bare call target accepts only a call without contacts and with the
     * same number.
     */
    boolean onPhoneChanged( CallEntry changed ) {
        // Contact can be in list
        if( contact != null ) {
            if( contact != changed.getContacts() )
                return false;

            setTarget( contact, avatar, changed );
        } else {  // Only history item to display
            if( !changed.hasContacts() &&
                currentPhoneNumber().equals( changed.getPhone() ) ) {
                setTarget( null, null, changed );
            } else {
                return false;
            }
        }
        return true;
    }

    boolean onContactRemoved( Contact removed ) {
        if( contact != removed )
            return false;

        // The current call is kept and setTarget takes the new contact from it.
        setTarget( null, null, phone );
        return true;
    }

    boolean onPhoneRemoved( CallEntry removed ) {
        // With a contact, null lets phonePad pick that contact's first call; without one, the
        // removed call itself is passed as the target.
        if( phone != removed )
            return false;

        // Find a replacement for the avatar and phone
        setTarget( contact, null, contact != null ? null : removed );
        return true;
    }

    /**
     * Returns true when the deletion touched the shown target. With a contact, a deleted call of
     * that contact is replaced by the contact's first call only if it was the shown one.
     */
    boolean handlePhoneDeleted( CallEntry deletedPhone ) {
        if( phone == null ) {
            return false;
        } else if( contact != null ) {
            if( contact != deletedPhone.getContacts() ) {
                return false;
            } else {
                setTarget( contact, avatar, phone != deletedPhone ? phone : null );
                return true;
            }
        } else if( !deletedPhone.hasContacts() &&
                   ( phone == deletedPhone ||
                     ( phoneList != null && phoneList.contains( deletedPhone ) ) ) ) {
            // For a bare call target the history group is searched for the first entry other than
            // the deleted one: for a group [deleted, c2, c3] the target becomes c2, and a group
            // holding only the deleted call clears the selection.
            HistoryGroup group = getPhoneList();
            if( group != null ) {
                // Search for next phone
                for( int i = 0, size = group.size(); i < size; ++i ) {
                    CallEntry phone = group.getEntryAt( i );
                    // Find first one not equal to removed
                    if( phone != deletedPhone ) {
                        setTarget( null, null, phone );
                        return true;
                    }
                }
            }
            clearSelection();
            return true;
        }
        return false;
    }

    //
    // Actions
    //

    final void clearSelection() {
        // Reset local state and update panel
        MainController.setDetailsMode( RefreshMode.NORMAL, true );
        // With no contact, entry or call, avatar and phone become whatever groupManager and
        // phonePad return for a null contact.
        setTarget( null, null, null );
    }

    private String contactLookupKey() {
        return contact == null ? lookupKey : contact.getLookupKey();
    }

    private String currentPhoneNumber() {
        return phone == null ? phoneNumber : phone.getPhone();
    }

    final boolean isEmpty() {
        return !hasContact() && !hasPhone();
    }

    /**
     * Restores by priority: a saved lookup key once the contact repository is ready, else a saved
     * number once the call log is ready, else a refresh of the current target once both are ready.
     * Each branch calls setTarget, which clears the saved keys, so a saved selection is restored
     * at most once per readState.
     */
    final boolean restoreLastSelection() {
        boolean redraw = false;
        if( lookupKey.length() != 0 &&
            ContactRepository.getInstance().isReady() ) {
            // Restore the saved contact
            setTarget( ContactRepository.findContact( 0L, lookupKey ), null, null );
            redraw = true;
        } else if( phoneNumber.length() != 0 &&
                   CallLogManager.getInstance().isReady() ) {
            // Find the latest call log entry for the saved number
            SettingKey<CallEntry> history = CallLogManager.getCache();
            CallEntry entry = null;
            // The cache is walked from the highest index down and the first equal number wins;
            // with no match the target is built from a null call.
            for( int i = history.size(); --i >= 0; ) {
                CallEntry next = history.get( i );
                if( phoneNumber.equals( next.getPhone() ) ) {
                    entry = next;
                    break;
                }
            }
            setTarget( null, null, entry );
            redraw = true;
        } else if( ContactRepository.getInstance().isReady() &&
                   CallLogManager.getInstance().isReady() ) {
            // Refresh the current target
            setTarget( contact, avatar, phone );
            redraw = true;
        }

        // After any branch isBlank holds, since setTarget cleared both keys, so refreshAfterChange
        // always acts on a redraw. restoreFromPending is evaluated first in the return, so a
        // pending contact opens even when redraw is already true.
        if( redraw ) {
            refreshAfterChange();
        }
        // Open a pending contact, if any
        return restoreFromPending() || redraw;
    }

    /**
     * pendingUri is cleared only after it is opened, so it opens once; while the repository is not
     * ready it stays pending for a later call.
     */
    final boolean restoreFromPending() {
        if( MainController.pendingUri != null &&
            ContactRepository.getInstance().isReady() ) {
            MainController.openContactUri( MainController.pendingUri );
            MainController.pendingUri = null;
            return true;
        }
        return false;
    }

    private boolean isBlank() {
        return phoneNumber.length() == 0 &&
               lookupKey.length() == 0;
    }

    final void refreshAfterChange() {
        // Acts only when no saved selection is left to restore. Off the details tab the selection
        // is cleared; on it an empty target leaves the details view, and a remaining one is
        // refreshed by posting DETAILS_INFO with false.
        if( isBlank() ) {
            if( MainController.tab != MainTab.DETAILS ) {
                // Not on the details tab: just clear
                clearSelection();
            } else if( isEmpty() ) {
                // Previous selection got deleted
                // Finish the operation
                MainController.returnFromDetails();
            } else {
                // Silently refresh details view
                MainController.postEvent( StateEvent.DETAILS_INFO, false );
            }
        }
    }

    //
    // Lazily resolved call history
    //
    public HistoryGroup getPhoneList() {
        // A contact takes precedence over the call; with neither the result stays null and is
        // recomputed on the next call.
        if( phoneList == null ) {
            phoneList = contact != null ?
                    MainController.phonePad.getGroupForContact( contact ) :
                    phone == null ? null : MainController.phonePad.getGroupForCall( phone );
        }
        return phoneList;
    }

    public void openSystemContact( Context context ) {
        if( contact != null )
            MainController.showContactDetails(
                    context,
                    contact,
                    null,
                    true );
    }

    //
    // DetailsMode management, update panel
    //
    public void setPage( DetailsPage pg, boolean animate ) {
        // Setting the same page is a no-op; otherwise the refresh mode is reset and
        // DETAILS_PAGE_CHANGED carries the animate flag.
        if( page != pg ) {
            page = pg;
            MainController.setDetailsMode( RefreshMode.NORMAL, animate );
            MainController.postEvent( StateEvent.DETAILS_PAGE_CHANGED, animate );
        }
    }

    public void refresh( boolean animate ) {
        // Re-runs setTarget with the current parts so avatar, phone and history are resolved
        // again, then posts DETAILS_INFO.
        if( MainController.getTab() == MainTab.DETAILS && !isEmpty() ) {
            setTarget( contact, avatar, phone );
            MainController.postEvent( StateEvent.DETAILS_INFO, animate );
        }
    }

    public Contact getContact() {
        return contact;
    }

    public void createAppointment( Context context ) {
        // Without a contact the number of the resolved history is both the title and the text.
        if( contact == null && getPhoneList() != null ) {
            // getPhoneList in the condition has already filled phoneList, so the field can be read
            // directly here.
            MainController.createAppointment(
                    context,
                    phoneList.getNumber(),
                    phoneList.getNumber() );
        } else if( contact != null ) {
            // Builds one line per phone field as text, a space and label, joined by newlines: two
            // phones give "text1 label1\ntext2 label2". Other field types are skipped.
            StringBuilder numbers = new StringBuilder();
            ArrayList<Pair<FieldType, Integer>> items =
                    new ArrayList<>();
            ContactActions.collectDetailItems(
                    contact,
                    items );
            for( Pair<FieldType, Integer> item : items ) {
                if( item.first == FieldType.PHONE ) {
                    if( numbers.length() != 0 ) {
                        numbers.append( "\n" );
                    }
                    numbers.append( ContactActions
                                            .getFieldText( contact, item.first, item.second, false ) )
                            .append( " " ).append(
                            ContactActions
                                    .getFieldLabel( contact, item.first, item.second ).first );
                }
            }

            // The display name chosen by the history name setting becomes the title and the phone
            // lines the text.
            MainController.createAppointment(
                    context,
                    contact.getDisplayName( AppSettings.getHistoryName() ),
                    numbers.toString() );
        }
    }

    //
    // Getters and setters
    //
    public CallEntry getPhone() {
        return phone;
    }

    public void editContact( Context context ) {
        MainController.getContactList().editContact( context, contact );
    }

    public void deleteCalls() {
        // Deletes only a history already resolved by getPhoneList; it does not resolve one itself.
        if( phoneList != null ) {
            ContactActions.deleteCalls( phoneList.toSet() );
        }
    }

    public DetailsPage getPage() {
        return page;
    }

    public boolean hasContact() {
        return contact != null;
    }

    public boolean hasPhone() {
        return phone != null;
    }

    public ContactEntry getAvatar() {
        return avatar;
    }

    public void clearPhone() {
        // The call is dropped only while a contact remains on the details tab, so the target never
        // becomes empty here; phoneList keeps its cached value.
        if( MainController.getTab() == MainTab.DETAILS && hasContact() ) {
            phone = null;
        }
    }

    //
    // Observable
    //
    @Override
    public void update( Observable observable, Object data ) {
        // data must be a StateEvent; the cast or the enum switch fails on anything else, including
        // null.
        switch( (StateEvent) data ) {
            default:
                break;
            case STATE: { // State changed
                if( MainController.getTab() == MainTab.DETAILS ) {
                    MainController.postEvent( StateEvent.DETAILS_INFO, true );
                }
                break;
            }
            case FAVORITES_FACE_CHANGED: { // Change in avatar
                // The payload is compared by identity with the shown avatar, so only a change to
                // that face redraws the panel.
                if( avatar == MainController.getEventPayload() ) {
                    MainController.postEvent( StateEvent.DETAILS_INFO, false );
                }
                break;
            }
        }
    }
}
