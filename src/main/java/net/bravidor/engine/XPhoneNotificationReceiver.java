/*
 * Handles the actions of the app's missed-call notification: dismissing it, calling back and
 * sending a message. Each action clears the missed calls. Call and message also close the system
 * dialogs such as the notification shade, then act on the number taken from the intent data's
 * scheme-specific part; for example, "tel:12345" gives "12345". Without data, nothing is dialled
 * or messaged.
 */
package net.bravidor.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class XPhoneNotificationReceiver extends BroadcastReceiver {

    private void sendCloseDialogs(Context context) {
        Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, "net.bravidor.NOTIFICATION_MISSED_CALLS_DELETED")) {
            MissedCallNotifier.clearMissedCalls();
        } else if (TextUtils.equals(action, "net.bravidor.NOTIFICATION_MISSED_CALLS_CALL")) {
            MissedCallNotifier.clearMissedCalls();
            sendCloseDialogs(context);
            Uri data = intent.getData();
            if (data != null) {
                CallDialer.call(context, data.getSchemeSpecificPart());
            }
        } else if (TextUtils.equals(action, "net.bravidor.NOTIFICATION_MISSED_CALLS_MESSAGE")) {
            MissedCallNotifier.clearMissedCalls();
            sendCloseDialogs(context);
            Uri data = intent.getData();
            if (data != null) {
                ContactActions.sendMessage(context, data.getSchemeSpecificPart());
            }
        }
    }

}
