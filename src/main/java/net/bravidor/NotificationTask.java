/*
 * Background task that reloads missed calls and posts the summary notification; its result goes to
 * finish, which does nothing with it.
 */
package net.bravidor;

import android.os.Build;
import android.util.Log;

import net.bravidor.util.ResultTask;

class NotificationTask extends ResultTask {

    final CallLogObserver owner;

    NotificationTask(CallLogObserver owner, boolean post) {
        super(post);
        this.owner = owner;
    }

    protected void finish(Void result) {
    }

    protected Void loadMissed() {
        // Only runs while the notification listener service is bound
        if(MissedCallNotifier.notificationService == null) {
            return null;
        }
        try {
            // The notification is shown only when missed calls were found, the device model name
            // does not start with MI, and the system is KitKat or later; failures are logged, not
            // thrown.
            if(MissedCallNotifier.loadMissedCalls() && !Build.MODEL.startsWith("MI") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MissedCallNotifier.showNotification();
            }
        } catch(Exception e) {
            Log.e("NotificationTask", "Failed to load missed calls or show notification", e);
        }
        return null;
    }

    @Override
    protected void onResult(Object result) {
        finish((Void) result);
    }

    @Override
    protected Object doInBackground() {
        return loadMissed();
    }
}
