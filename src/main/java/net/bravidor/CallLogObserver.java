/*
 * Call log observer that starts the shared missed-call update task whenever the call log manager
 * reports a change with data for its own URI.
 */
package net.bravidor;

import android.net.Uri;

import net.bravidor.calllog.CallLogManager;
import net.bravidor.calllog.ChangeResult;
import net.bravidor.calllog.UriObserver;

public final class CallLogObserver extends UriObserver {

    @Override
    protected void onChanged(Uri uri) {
    }

    @Override
    protected void onChangedWithData(Uri uri, ChangeResult data) {
        // Compares references, so only the exact Uri object returned by the manager matches, not
        // an equal copy.
        if(uri == CallLogManager.getInstance().getUri()) {
            if(MissedCallNotifier.updateTask == null) {
                MissedCallNotifier.updateTask = new NotificationTask(this,false);
            }
            MissedCallNotifier.updateTask.start();
        }
    }
}
