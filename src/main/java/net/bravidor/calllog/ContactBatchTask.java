/*
 * Background task that applies a list of content provider operations to the contacts provider in
 * one batch. Any failure is caught and printed only when debug logging is enabled. The result is
 * always null and onResult does nothing, so callers get no signal of success or failure.
 */
package net.bravidor.calllog;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import java.util.ArrayList;

import net.bravidor.analytics.DebugLog;
import net.bravidor.util.AppHelper;
import net.bravidor.util.ResultTask;

final class ContactBatchTask extends ResultTask<Void> {

    final ArrayList<ContentProviderOperation> operations;

    ContactBatchTask(final boolean autoDetach, final ArrayList<ContentProviderOperation> operations) {
        super(autoDetach);
        this.operations = operations;
    }

    @Override
    protected Void doInBackground() {
        return applyOperations();
    }

    protected Void applyOperations() {
        try {
            AppHelper.getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (final Exception e) {
            if (DebugLog.isEnabled(AppHelper.getContext())) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onResult(final Void result) {
    }
}
