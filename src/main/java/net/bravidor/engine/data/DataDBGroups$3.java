/*
 * Job that submits a prepared list of ContentProviderOperations to the contacts provider as one
 * batch. doInBackground calls applyOperations, which returns null and swallows any failure,
 * printing the stack trace only when DebugUtil.isDebuggable reports true. onPostExecute then
 * passes that null result to onComplete, an empty hook that subclasses can override.
 */
package net.bravidor.engine.data;

import android.provider.ContactsContract;

import java.util.ArrayList;

import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AsyncJob;
import net.bravidor.utils.DebugUtil;

final class DataDBGroups$3 extends AsyncJob {
    final ArrayList operations;

    DataDBGroups$3(boolean parallel, ArrayList operations) {
        super(parallel);
        this.operations = operations;
    }

    protected Void applyOperations() {
        try {
            AppHelper.getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            if (DebugUtil.isDebuggable(AppHelper.getContext())) e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        onComplete((Void) result);
    }

    protected void onComplete(Void obj) {
    }

    @Override
    protected Object doInBackground() {
        return applyOperations();
    }
}
