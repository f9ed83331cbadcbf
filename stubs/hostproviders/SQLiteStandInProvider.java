// Base of the host's (Robolectric's) contacts and call log stand-ins: an in-memory SQLite database whose changes are announced once per batch.
package hostproviders;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

abstract class SQLiteStandInProvider extends ContentProvider {

    protected SQLiteDatabase db;
    private int batchDepth;
    private boolean changed;

    /**
     * The URIs notified after a change. Android notifies the whole authority, which reaches every
     * observer below it; the host's resolver matches observers by their own URI, so each table's
     * URI that the app watches is notified.
     */
    protected abstract Uri[] changeUris();

    @Override
    public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        db.beginTransaction();
        batchDepth++;
        try {
            final ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
            batchDepth--;
            notifyIfChanged();
        }
    }

    protected void changed() {
        changed = true;
        notifyIfChanged();
    }

    /** Changes made in a batch are announced once, when it ends. */
    private void notifyIfChanged() {
        if (batchDepth > 0 || !changed) {
            return;
        }
        changed = false;
        for (Uri uri : changeUris()) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }
}
