/*
 * Sets the app's launcher badge count on MIUI launchers. executeBadge picks a path by API level.
 * From KitKat on, it builds a missed-call notification, sets its message count by reflection on an
 * extraNotification field, and posts it. Before KitKat, it fills a MiuiNotification field by
 * reflection and then broadcasts the count along with the app's component name.
 * getSupportLaunchers lists the launcher packages this badger targets.
 */
package net.bravidor.shortcutbadger.impl;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import net.bravidor.XPhoneActivity;
import net.bravidor.shortcutbadger.ShortcutBadger;

import bravidor.xphonefree.R;

/**
 * Xiaomi
 */
public class XiaomiHomeBadger extends ShortcutBadger {

	/**
	 * Action and extra keys used only by the pre-KitKat broadcast path.
	 */
	public static final String INTENT_ACTION = "android.intent.action.APPLICATION_MESSAGE_UPDATE";
	public static final String EXTRA_UPDATE_APP_COMPONENT_NAME = "android.intent.extra.update_application_component_name";
	public static final String EXTRA_UPDATE_APP_MSG_TEXT = "android.intent.extra.update_application_message_text";

	public XiaomiHomeBadger(Context context) {
		super(context);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void executeBadge(int badgeCount) {
		// On KitKat and later, the count is carried by a posted notification. Older versions set a
		// MiuiNotification field and send a broadcast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder mBuilder = new Notification.Builder(mContext)
					.setContentTitle(mContext.getString(R.string.calls_missed))
					.setContentText(mContext.getString(R.string.missed_notification_n_missed_calls, badgeCount))
					.setSmallIcon(android.R.drawable.stat_notify_missed_call);
			//5.0以上隐藏通知
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && badgeCount == 0) {
				// For a zero count, the builder is replaced by a fresh one, so the title and text
				// set above are dropped; only the icon is set again.
				mBuilder = new Notification.Builder(mContext).setVisibility(4)
						.setSmallIcon(android.R.drawable.stat_notify_missed_call);
			}
			Intent i = new Intent(mContext, XPhoneActivity.class);
			// Tapping the notification opens XPhoneActivity; the request code is 0.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, i, Intent.FLAG_ACTIVITY_NEW_TASK);
			final Notification n = mBuilder.build();
			try {
				// If the field or method is missing, the exception is caught and printed, and the
				// notification is still posted without a badge count.
				Field field = n.getClass().getDeclaredField("extraNotification");
				Object extraNotification = field.get(n);
				Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
				method.invoke(extraNotification, badgeCount);
				// This is set inside the try, so if any reflective step before it fails, the
				// notification is posted with no tap action.
				n.contentIntent = resultPendingIntent;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Because the id is fixed at 0, each call replaces the previous badge notification
			// instead of adding another.
			mNotificationManager.notify(0, n);
		} else {
			try {
				Object miuiNotification = Class.forName("android.app.MiuiNotification").newInstance();
				Field field = miuiNotification.getClass().getDeclaredField("messageCount");
				field.setAccessible(true);
				field.set(miuiNotification, String.valueOf(badgeCount == 0 ? "" : badgeCount));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The broadcast is always sent, and names the component as "package/activity".
			Intent localIntent = new Intent(INTENT_ACTION);
			localIntent.putExtra(EXTRA_UPDATE_APP_COMPONENT_NAME, getContextPackageName() + "/" + getEntryActivityName());
			// A zero count becomes an empty string, which clears the badge text; for example, 0
			// gives "" and 5 gives "5".
			localIntent.putExtra(EXTRA_UPDATE_APP_MSG_TEXT, String.valueOf(badgeCount == 0 ? "" : badgeCount));
			mContext.sendBroadcast(localIntent);
		}
	}

	/**
	 * Package names of the launchers this badger is meant for.
	 */
	@Override
	public List<String> getSupportLaunchers() {
		return Arrays.asList(
				"com.miui.miuilite",
				"com.miui.miuihome",
				"com.miui.miuihome2"
		);
	}
}
