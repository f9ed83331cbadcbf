/*
 * Holds the target of the details screen (a contact, a favorite face, a call and its calls group)
 * and keeps it in step with database changes. setSource derives the missing pieces from whichever
 * object it is given. The database observer calls the refresh methods, which return true when the
 * target was touched, and refreshDetailsView then sends DETAILS_INFO or leaves the details screen.
 * Across restarts only a contact lookup key and a phone number are saved, and restoreTarget turns
 * them back into objects once the databases are loaded.
 */
package net.bravidor.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.bravidor.engine.Call;
import net.bravidor.engine.Contact;
import net.bravidor.engine.LMap;
import net.bravidor.engine.data.DataDBCalls;
import net.bravidor.engine.data.DataDBContacts;

public class DataManager$Details implements Observer {

    // Details
    private DataFavorites$GroupFaces$Face favoriteFace;
    private Call call;
    /**
     * Computed lazily by getCallsGroup and cleared by each setSource call.
     */
    private DataPhonepad$CallsGroup cGroup;

    private DataManager$Details$Page page;
    private String phoneNumber;
    /**
     * phoneNumber and contactLookupKey hold keys read from preferences until restoreTarget
     * resolves them. setSource empties both, so non-empty keys mean a target is still pending.
     */
    private String contactLookupKey;
    private Contact contact;

    public DataManager$Details() {
        page = DataManager$Details$Page.INFORMATION;
        phoneNumber = "";
        contactLookupKey = "";
        // Registration goes through DataManager.instance, so init must create that before this
        // object.
        DataManager.registerObserver(this);
    }

    void saveState(SharedPreferences.Editor prefs) {
        // The getters prefer the live objects' keys, so a target that was never resolved is saved
        // again unchanged.
        prefs.putString("DM_D_CONTACT_LOOKUP", getContactLookupKey());
        prefs.putString("DM_D_CALL_PHONE", getPhoneNumber());
        prefs.putInt("DM_M", page.ordinal());
    }

    void restoreState(SharedPreferences prefs) {
        contactLookupKey = prefs.getString("DM_D_CONTACT_LOOKUP", "");
        phoneNumber = prefs.getString("DM_D_CALL_PHONE", "");
        // The page is stored by ordinal, so reordering DataManager$Details$Page would change what
        // saved values mean.
        page = DataManager$Details$Page.values()[prefs.getInt("DM_M", DataManager$Details$Page.INFORMATION.ordinal())];
    }

    // Contact
    private String getContactLookupKey() {
        return contact == null ? contactLookupKey : contact.getLookupKey();
    }

    // Phone
    private String getPhoneNumber() {
        return call == null ? phoneNumber : call.getNumber();
    }

    // Set source objects
    final void setSource(Contact mContact, DataFavorites$GroupFaces$Face mFace, Call mCall) {
        // Clearing the keys marks the target as resolved. The contact comes from the face first,
        // then from the call, then from mContact; the face and the call fall back to lookups by
        // that contact. Example: setSource(null, null, c) for a call c of contact K yields K, K's
        // favorite face if it has one, and c.
        phoneNumber = "";
        contactLookupKey = "";

        // Contact, Favorites, Call info
        contact = mFace != null ? mFace.getContact() : mCall != null ? mCall
                .getContact() : mContact;
        favoriteFace = mFace != null ? mFace : DataManager.favorites.findFaceByContact(contact);
        call = mCall != null ? mCall : DataManager.phonepad.getLastCall(contact);
        cGroup = null;
    }

    final boolean hasNoTarget() {
        return hasContact() == false && hasCall() == false;
    }

    final boolean restoreTarget() {
        boolean isChanged = false;
        // A saved lookup key wins over a saved phone number, and each one needs its database to be
        // loaded first.
        if (contactLookupKey.length() != 0 && DataDBContacts.getInstance().isLoaded()) {
            setSource(DataDBContacts.getContactByLookup(0L, contactLookupKey), null, null);
            isChanged = true;
        } else if (phoneNumber.length() != 0 && DataDBCalls.getInstance().isLoaded()) {
            LMap<Call> calls = DataDBCalls.getCalls();
            Call found = null;
            // Calls are searched from the end; if none has the number, found stays null and
            // setSource clears the target.
            for (int i = calls.size() - 1; i >= 0; i--) {
                Call call = calls.get(i);
                if (phoneNumber.equals(call.getNumber())) {
                    found = call;
                    break;
                }
            }
            setSource(null, null, found);
            isChanged = true;
        } else if (DataDBContacts.getInstance().isLoaded() && DataDBCalls.getInstance().isLoaded()) {
            // With no saved keys and both databases loaded, the current objects are derived again.
            setSource(contact, favoriteFace, call);
            isChanged = true;
        }
        if (isChanged) refreshDetailsView();
        // openPendingContact always runs, even after a target was restored, and its result also
        // counts as a change.
        return openPendingContact() ? true : isChanged;
    }

    final boolean openPendingContact() {
        boolean openPendingContact = false;
        // The stored URI is opened only after contacts are loaded and is cleared at once, so it
        // opens a single time.
        if (DataManager.pendingContactUri != null && DataDBContacts.getInstance().isLoaded()) {
            DataManager.openContactUri(DataManager.pendingContactUri);
            DataManager.pendingContactUri = null;
            openPendingContact = true;
        }
        return openPendingContact;
    }

    final boolean refreshForContact(Contact contact) {
        // Matching is by reference; passing a null call lets setSource pick the contact's last
        // call again.
        boolean isRefreshed = this.contact == contact;
        if (isRefreshed) setSource(contact, favoriteFace, null);
        return isRefreshed;
    }

    final boolean refreshForCall(Call call) {
        if (contact != null) {
            // A new call matters when it belongs to the shown contact or, with no contact shown,
            // when it is a contactless call to the shown number.
            if (contact == call.getContact()) {
                setSource(contact, favoriteFace, call);
                return true;
            }
        } else if (!call.hasContact() && getPhoneNumber().equals(call.getNumber())) {
            setSource(null, null, call);
            return true;
        }
        return false;
    }

    final boolean refreshAfterCallChange(Call call) {
        boolean isRefreshed = this.call == call;
        // With a contact shown, the null call makes setSource pick that contact's last call;
        // otherwise the changed call itself is kept.
        if (isRefreshed) setSource(contact, null, contact != null ? null : call);
        return isRefreshed;
    }

    final boolean refreshAfterContactChange(Contact contact) {
        boolean isRefreshed = this.contact == contact;
        // A removed contact is replaced by whatever the current call's getContact yields.
        if (isRefreshed) setSource(null, null, call);
        return isRefreshed;
    }

    final boolean refreshAfterCallRemoval(Call call) {
        if (this.call == null) {
            return false;
        }
        if (contact != null) {
            if (contact == call.getContact()) {
                // Keeps the current call unless it is the one removed; in that case setSource
                // falls back to the contact's last call.
                setSource(contact, favoriteFace, this.call != call ? this.call : null);
                return true;
            }
        } else if (!call.hasContact() && (this.call == call || cGroup != null && cGroup.contains(call))) {
            // Switch to another call of the same group, or reset if none is left
            DataPhonepad$CallsGroup group = getCallsGroup();
            // The first call in the group other than the removed one becomes the target. The
            // condition above only uses cGroup when it was already computed before the removal.
            if (group != null) {
                int count = group.getCount();
                for (int i = 0; i < count; i++) {
                    Call groupCall = group.getCall(i);
                    if (groupCall != call) {
                        setSource(null, null, groupCall);
                        return true;
                    }
                }
            }
            // No other call is left in the group, so the details are cleared.
            reset();
            return true;
        }
        return false;
    }

    final void reset() {
        // This event reset all modes and data
        DataManager.setDetailsMode(DataManager$DetailsMode.NORMAL, true);
        setSource(null, null, null);
    }

    final void refreshDetailsView() {
        // Nothing is refreshed while keys read from preferences are still pending.
        if (!isEmptyKeys()) return;
        // All objects already refreshed. Find source
        if (DataManager.state != DataManager$State.DETAILS) {
            // Outside the details screen the target is cleared rather than redrawn.
            reset();
            return;
        }
        // Restore state if set details object
        if (hasNoTarget()) DataManager.restoreDetailsState();
        else
            DataManager.notifyUpdate(DataManager$UpdateType.DETAILS_INFO, false);
    }

    private boolean isEmptyKeys() {
        return phoneNumber.length() == 0
                && contactLookupKey.length() == 0;
    }

    public void clearCall() {
        //Details did not need CallsHistory
        if (DataManager.getState() == DataManager$State.DETAILS && hasContact()) {
            // The call is dropped only while the details screen shows a contact.
            call = null;
        }
    }

    public void setPage(DataManager$Details$Page page, boolean isSmooth) {
        if (this.page != page) {
            this.page = page;
            // A page change always ends any avatar preview.
            DataManager.setDetailsMode(DataManager$DetailsMode.NORMAL, isSmooth);
            DataManager.notifyUpdate(DataManager$UpdateType.DETAILS_PAGE_CHANGED, isSmooth);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        DataManager$UpdateType updateType = (DataManager$UpdateType) data;
        switch (updateType) {
            case FAVORITES_FACE_CHANGED:
                // lastUpdateValue holds the value of the event being dispatched, so this checks
                // whether the changed face is the one shown.
                if (favoriteFace == DataManager.getLastUpdateValue()) {
                    DataManager.notifyUpdate(DataManager$UpdateType.DETAILS_INFO, false);
                }
                break;
            case STATE:
                if (DataManager.getState() == DataManager$State.DETAILS) {
                    // Entering details sends its info again; notifyUpdate queues that event behind
                    // the STATE event still being dispatched.
                    DataManager.notifyUpdate(DataManager$UpdateType.DETAILS_INFO, true);
                }
                break;
        }
    }

    public void refresh(boolean isSmooth) {
        if (DataManager.getState() == DataManager$State.DETAILS && hasNoTarget() == false) {
            //Force refresh
            setSource(contact, favoriteFace, call);
            DataManager.notifyUpdate(DataManager$UpdateType.DETAILS_INFO, isSmooth);
        }
    }

    public DataFavorites$GroupFaces$Face getFavoriteFace() {
        return favoriteFace;
    }

    public Contact getContact() {
        return contact;
    }

    public Call getCall() {
        return call;
    }

    public DataPhonepad$CallsGroup getCallsGroup() {
        if (cGroup == null) {
            // Looked up by contact when one is set, otherwise by call; when the result is null it
            // is looked up again on the next call.
            cGroup = contact != null ? DataManager.phonepad.getGroupForContact(contact)
                    : call == null ? null : DataManager.phonepad.getGroupByCall(call);
        }
        return cGroup;
    }

    public boolean hasContact() {
        return contact != null;
    }

    public boolean hasCall() {
        return call != null;
    }

    public DataManager$Details$Page getPage() {
        return page;
    }

    /**
     * Without a contact, the calls group's number is both the title and the text. Otherwise each
     * phone and its label go on their own line.
     */
    public void sendMessage(Context context) {
        //Open appointment creation activity
        if (contact == null && getCallsGroup() != null) {
            // cGroup was filled by the getCallsGroup call in the condition above.
            DataManager.createAppointment(context, cGroup.getNumber(), cGroup.getNumber());
        } else {
            final StringBuilder message = new StringBuilder();
            ArrayList<Pair<DataFavorites$Action, Integer>> favorites = new ArrayList<Pair<DataFavorites$Action, Integer>>();
            DataHelper.buildFavorites(contact, favorites);
            for (Pair<DataFavorites$Action, Integer> favorite : favorites) {
                // Only phone entries go into the message, as value, a space, then label.
                if (favorite.first == DataFavorites$Action.PHONE) {
                    if (message.length() != 0) {
                        message.append("\n");
                    }
                    message.append(DataHelper.getFieldText(contact, favorite.first, favorite.second, false))
                            .append(" ")
                            .append((String) DataHelper.getFavoriteLabel(contact, favorite.first, favorite.second).first);
                }
            }
            DataManager.createAppointment(context, contact.getDisplayName(S.getNameFormat()), message.toString());
        }
    }

    public void callContact(Context context) {
        if (contact != null) DataManager.openContact(context, contact, null, true);
    }

    public void deleteCalls() {
        if (getCallsGroup() != null) {
            // cGroup was filled by the getCallsGroup call in the condition above.
            DataHelper.deleteCalls(cGroup.getCalls());
        }
    }

    public void showContact(Context context) {
        DataManager.getContacts().openContact(context, contact);
    }
}
