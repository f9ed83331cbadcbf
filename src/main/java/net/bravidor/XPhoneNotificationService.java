/*
 * Notification listener that finds other apps' clearable call-log notifications, keeps the newest
 * one in MissedCallNotifier as a template, and cancels it. While it is alive it registers itself
 * in MissedCallNotifier.notificationService, so cancelCallNotifications can be run later to sweep
 * the active ones. A notification counts when the Intent inside its content PendingIntent, fetched
 * through getIntent by reflection, views a calls directory or item, or carries one of three listed
 * call-log actions.
 */
package net.bravidor;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import net.bravidor.util.reflect.Reflection;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class XPhoneNotificationService extends NotificationListenerService {
	private boolean isCallNotification(StatusBarNotification statusBarNotification) {
		// Ongoing notifications are skipped, and so is this app's own package, so its own
		// notification is never cancelled here.
		if (!statusBarNotification.isClearable()) return false;
		if (TextUtils.equals(statusBarNotification.getPackageName(), getPackageName())) return false;
		try {
			// If the method cannot be found, or contentIntent is null, the exception is caught and
			// the notification is treated as not a call notification.
			final Intent intent = (Intent) Reflection.findMethod(PendingIntent.class, "getIntent").invoke(statusBarNotification.getNotification().contentIntent);
			final String action = intent.getAction(), type = intent.getType();
			if (TextUtils.equals("android.intent.action.VIEW", action) && (TextUtils.equals("vnd.android.cursor.dir/calls", type) || TextUtils.equals("vnd.android.cursor.item/calls", type))) {
				return true;
			} else if (TextUtils.equals("com.android.phone.action.RECENT_CALLS", action)
					|| TextUtils.equals("com.sec.android.app.dialertab.calllog.DetailViewActivity", action)
					|| TextUtils.equals("com.sec.android.app.dialertab.calllog.LogsListActivity", action)) {
				return true;
			}
		} catch (Exception ignored) {}
		return false;
	}
	protected boolean cancelCallNotifications() {
		boolean result = false;
		try {
			final StatusBarNotification[] statusBarNotifications = getActiveNotifications();
			// getActiveNotifications may give null, in which case nothing is cancelled and the
			// result stays false.
			if (statusBarNotifications != null) {
				for (StatusBarNotification statusBarNotification : statusBarNotifications) {
					if (isCallNotification(statusBarNotification)) {
						cancelNotification(statusBarNotification.getPackageName(), statusBarNotification.getTag(), statusBarNotification.getId());
						// The result is true if at least one notification was cancelled.
						result = true;
					}
				}
			}
		} catch (Exception ignored) {}
		return result;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// The static reference lives only between onCreate and onDestroy.
		MissedCallNotifier.notificationService = this;
	}
	@Override
	public void onDestroy() {
		MissedCallNotifier.notificationService = null;
		super.onDestroy();
	}
	@Override
	public void onNotificationPosted(StatusBarNotification statusBarNotification) {
		if (isCallNotification(statusBarNotification)) {
			// Replaced on each match, so the most recent call notification is the template.
			MissedCallNotifier.notificationTemplate = statusBarNotification.getNotification();
			cancelNotification(statusBarNotification.getPackageName(), statusBarNotification.getTag(), statusBarNotification.getId());
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
	}
}
