package net.bravidor.calllog;

import android.content.ContentProviderOperation;
import android.provider.CallLog;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import net.bravidor.util.AppHelper;
import net.bravidor.util.CallEntry;

/** Dispatch a batch delete of call entries to the system content provider. */
final class CallDeleteThread extends Thread {

    /**
     * The set is iterated on this thread, so it must not be modified after start().
     */
    final Set calls;

    CallDeleteThread(final Set set) {
        calls = set;
    }

    /**
     * Delete each call in the set by Id.
     */
    @Override
    public void run() {
        final ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(CallLog.Calls.CONTENT_URI);
        final ArrayList operations = new ArrayList(calls.size());
        final Iterator iter = calls.iterator();
        while (iter.hasNext()) {
            final CallEntry entry = (CallEntry) iter.next();
            if (entry == null) continue;
            // The builder is reused; each build() captures the selection set just before it,
            // giving one operation per id.
            operations.add(builder.withSelection("_id='" + entry.getId() + "'", null).build());
        }
        try {
            // Empty batches are not sent, and any batch failure is logged.
            if (!operations.isEmpty()) {
                AppHelper.getContext().getContentResolver().applyBatch(CallLog.AUTHORITY, operations);
            }
        } catch (Exception e) {
            Log.e("CallDeleteThread", "Batch delete of " + operations.size() + " calls failed", e);
        }
    }
}
