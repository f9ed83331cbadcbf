/*
 * Handles three custom actions sent from missed-call notifications. Each one clears the
 * missed-call state. The call and message actions also broadcast a request to close system
 * dialogs, so the notification shade goes away. Then they dial, or open an SMS, to the number
 * carried in the intent data.
 */
package net.bravidor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import net.bravidor.util.DialerHelper;

public class XPhoneNotificationReceiver extends BroadcastReceiver {
	private void sendCloseSystemDialogs(Context context) {
		Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.sendBroadcast(intent);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (TextUtils.equals(action, "net.bravidor.NOTIFICATION_MISSED_CALLS_DELETED")) {
			MissedCallNotifier.clearMissed();
		} else if (TextUtils.equals(action, "net.bravidor.NOTIFICATION_MISSED_CALLS_CALL")) {
			MissedCallNotifier.clearMissed();
			sendCloseSystemDialogs(context);
			final Uri uri = intent.getData();
			// The number is the URI's scheme-specific part, for example 5550100 from tel:5550100.
			// With no data, nothing is dialled even though the missed state was already cleared.
			if (uri != null) DialerHelper.call(context, uri.getSchemeSpecificPart(), true);
		} else if (TextUtils.equals(action, "net.bravidor.NOTIFICATION_MISSED_CALLS_MESSAGE")) {
			MissedCallNotifier.clearMissed();
			sendCloseSystemDialogs(context);
			final Uri uri = intent.getData();
			if (uri != null) DialerHelper.sendSms(context, uri.getSchemeSpecificPart());
		}
	}
}
