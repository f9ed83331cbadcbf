package net.bravidor.engine.data;

import android.content.ContentProviderOperation;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.Set;

import net.bravidor.engine.AppHelper;
import net.bravidor.engine.Call;

/**
 * Deletes the given calls in one batch on its own thread.
 */
final class CallDeleter extends Thread {
    final Set calls;

    CallDeleter(Set calls) {
        super();
        this.calls = calls;
    }

    @Override
    public void run() {
        final ArrayList<ContentProviderOperation> ops = new ArrayList<>(calls.size());
        final ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(CallLog.Calls.CONTENT_URI);
        for (Object call1 : calls) {
            final Call call = (Call) call1;
            if (call != null) {
                // The builder is reused: each withSelection replaces the previous _ID selection
                // before build. Null entries are skipped.
                ops.add(builder.withSelection(android.provider.CallLog.Calls._ID + "=" + '\'' + call.getId() + '\'', null).build());
            }
        }
        try {
            // An empty set or one holding only nulls sends no batch. Batch errors are swallowed.
            if (!ops.isEmpty()) {
                AppHelper.getContext().getContentResolver().applyBatch(CallLog.AUTHORITY, ops);
            }
        } catch (Exception ignored) {
        }
    }
}
