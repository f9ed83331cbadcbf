/*
 * Reacts to changes in the calls and contacts databases by deciding whether the details view must
 * be rebuilt. For a calls change it offers added, then changed, then removed calls to
 * DataManager.details, and stops at the first one that is accepted. For a contacts change it first
 * opens any pending contact, then checks the contact being shown. At most one refreshDetailsView
 * call follows each change. When either database is first added, the details target saved in
 * preferences is resolved.
 */
package net.bravidor.data;

import android.net.Uri;

import net.bravidor.engine.Call;
import net.bravidor.engine.Contact;
import net.bravidor.engine.data.DataDB$DBChangesAbstract;
import net.bravidor.engine.data.DataDB$DBObserverAbstract;
import net.bravidor.engine.data.DataDBCalls;
import net.bravidor.engine.data.DataDBCalls$DBChanges;
import net.bravidor.engine.data.DataDBContacts;
import net.bravidor.engine.data.DataDBContacts$DBChanges;

final class DataManager$DBObserver extends DataDB$DBObserverAbstract {

    @Override
    protected void onUriChanged(Uri uri, DataDB$DBChangesAbstract readyChanges) {
        boolean needToRefresh = false;
        // URIs are compared by reference against each database singleton's URI, and the matching
        // branch decides which changes type readyChanges is cast to.
        if (uri == DataDBCalls.getInstance().getUri()) {
            DataDBCalls$DBChanges changes = (DataDBCalls$DBChanges) readyChanges;
            // Update details view
            if (!DataManager.details.hasNoTarget()) {
                if (changes.hasAdded()) {
                    int i = changes.added.size();
                    // Added calls are scanned from the end of the list, and the first call that
                    // refreshForCall accepts ends the scan.
                    while (--i >= 0) {
                        Call call = changes.added.get(i);
                        if (DataManager.details.refreshForCall(call)) {
                            needToRefresh = true;
                            break;
                        }
                    }
                }
                // Changed and removed calls are only checked when no earlier list already caused a
                // refresh.
                if (!needToRefresh && changes.hasChanged()) {
                    for (Call call : changes.changed)
                        if (DataManager.details.refreshAfterCallChange(call)) {
                            needToRefresh = true;
                            break;
                        }
                }
                if (!needToRefresh && changes.hasRemoved()) {
                    for (int i = changes.removed.size() - 1; i >= 0; i--) {
                        Call call = changes.removed.get(i);
                        if (DataManager.details.refreshAfterCallRemoval(call)) {
                            needToRefresh = true;
                            break;
                        }
                    }
                }
            }
        } else if (uri == DataDBContacts.getInstance().getUri()) {
            DataDBContacts$DBChanges changes = (DataDBContacts$DBChanges) readyChanges;
            // Runs before the shown contact is checked, so a contact URI that could not be
            // resolved before the load is opened now.
            DataManager.details.openPendingContact();
            // Update details view
            if (DataManager.details.hasContact()) {
                Contact contact = DataManager.details.getContact();
                if (changes.hasChanged() && changes.changed.contains(contact))
                    needToRefresh = DataManager.details.refreshForContact(contact);
                // Removed contacts are keyed by id, so the shown contact's id is looked up rather
                // than the object itself.
                if (!needToRefresh && changes.hasRemoved() && changes.removed.containsKey(contact.getId()))
                    needToRefresh = DataManager.details.refreshAfterContactChange(contact);
            }
        }
        // A single refresh covers any number of matching calls or contacts.
        if (needToRefresh) DataManager.details.refreshDetailsView();
    }

    @Override
    protected void onUriAdded(Uri uri) {
        // Either database finishing its load may be the last one restoreTarget waits for, so both
        // trigger it.
        if (uri == DataDBCalls.getInstance().getUri()) {
            DataManager.details.restoreTarget();
        } else if (uri == DataDBContacts.getInstance().getUri()) {
            DataManager.details.restoreTarget();
        }
    }
}
