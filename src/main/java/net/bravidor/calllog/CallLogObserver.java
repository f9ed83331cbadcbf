package net.bravidor.calllog;

import android.net.Uri;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Listens for contact database changes.  When contacts change,
 * re-associates matching call log entries with the new contact info.
 */
class CallLogObserver extends UriObserver {

    CallLogObserver(final CallLogManager manager) {
        owner = manager;
    }

    /** Reference back to the owning manager. */
    final CallLogManager owner;

    /**
     * Iterate all call groups and update their associated Contact info
     * when contact data has changed.
     *
     * @param changedUri the content URI that changed
     */
    @Override
    protected void onChanged(final Uri changedUri) {
        // Only changes to the contact repository's URI trigger a re-match of the call groups.
        if (changedUri == ContactRepository.getInstance().getUri()) {
            final Set result = new HashSet(owner.cache.size());
            Iterator iter = owner.callsByNumber.values().iterator();
            while (iter.hasNext()) {
                Set calls = (Set) iter.next();
                if (owner.updateContactInfo(calls)) {
                    result.addAll(calls);
                }
            }
            // Dispatched even when no group changed, in which case the changed set is empty.
            owner.dispatch(new CallLogChanges(owner, null, result, null));
        }
    }

    /**
     * Re-match dependent call log entries when the contact changes are non-empty,
     * so the display updates in real-time.
     *
     * @param changedUri the content URI that changed
     * @param change     the contact changes
     */
    @Override
    protected void onChangedWithData(final Uri changedUri, final ChangeResult change) {
        if (changedUri == ContactRepository.getInstance().getUri()) {
            Set cache = null;
            final DbChanges changes = (DbChanges) change;
            // A contact change set with nothing added, changed or removed skips the re-match.
            // Nothing is dispatched unless some group changed.
            if (changes.hasChanges()) {
                Iterator iter = owner.callsByNumber.values().iterator();
                while (iter.hasNext()) {
                    Set calls = (Set) iter.next();
                    if (owner.updateContactInfo(calls)) {
                        if (cache == null) {
                            // The first changed group is copied, so adding later groups never
                            // alters the set held in callsByNumber.
                            cache = new HashSet(calls);
                        } else {
                            cache.addAll(calls);
                        }
                    }
                }
            }
            if (cache != null) {
                owner.dispatch(new CallLogChanges(owner, null, cache, null));
            }
        }
    }
}
