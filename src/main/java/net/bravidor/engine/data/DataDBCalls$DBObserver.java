package net.bravidor.engine.data;

import android.net.Uri;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.bravidor.engine.Call;

/**
 * Watches the contacts dataset and re-resolves the contacts of calls grouped by number.
 */
class DataDBCalls$DBObserver extends DataDB$DBObserverAbstract {

    final DataDBCalls owner;

    DataDBCalls$DBObserver(DataDBCalls callDB) {
        super();
        owner = callDB;
    }

    @Override
    protected void onUriAdded(Uri uri) {
        // Identity comparison works because the contacts dataset dispatches its own uri field
        // object.
        if (uri == DataDBContacts.getInstance().getUri()) {
            // Refresh all calls
            final Set<Call> changed = new HashSet<>(owner.calls.size());
            for (Object value : owner.callsByNumber.values()) {
                @SuppressWarnings("unchecked") final Set<Call> list = (Set<Call>) value;
                if (owner.refreshContactInfo(list)) {
                    changed.addAll(list);
                }
            }
            owner.notifyObservers(new DataDBCalls$DBChanges(owner, null, changed, null));
        }
    }

    @Override
    protected void onUriChanged(Uri uri, DataDB$DBChangesAbstract changesValue) {
        if (uri == DataDBContacts.getInstance().getUri()) {
            // Refresh only matching calls
            Set<Call> changed = null;

            final DataDBContacts$DBChanges changes = (DataDBContacts$DBChanges) changesValue;
            // Every number group is rescanned, whatever the contact change was.
            if (changes.hasChanges()) for (Iterator<Set<Call>> i = owner.callsByNumber.values().iterator(); i.hasNext(); ) {
                final Set<Call> list = i.next();
                if (owner.refreshContactInfo(list)) {
                    if (changed == null) {
                        changed = new HashSet<>(list);
                    } else {
                        changed.addAll(list);
                    }
                }
            }
            // No notification when no group's contact changed.
            if (changed != null) {
                owner.notifyObservers(new DataDBCalls$DBChanges(owner, null, changed, null));
            }
        }
    }
}
