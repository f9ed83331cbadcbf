/*
 * Keeps a repeating alarm that starts XPhoneService in step with a stored on/off flag.
 * setBootUpEnabled saves the flag and applies it at once, and onReceive reapplies the saved flag
 * whenever a broadcast arrives.
 */
package bravidor.xphonefree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import net.bravidor.XPhoneService;

public class XPhoneBootUpReceiver extends BroadcastReceiver {
	private static final boolean ALLOW_KEEP_IN_MEMORY = true;
	private static final String PREFERENCE_KEY = "stinm";
	private static final String PREFERENCE_FILE = "BootUpReceiver";

	public static void setBootUpEnabled(Context context, boolean enabled) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
		preferences.edit().putBoolean(PREFERENCE_KEY, enabled).commit();
		XPhoneBootUpReceiver.scheduleAlarm(context, enabled);
	}

	private static boolean isBootUpEnabled(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
		// With no saved value the flag reads as ALLOW_KEEP_IN_MEMORY, which is true, so the alarm
		// is scheduled by default.
		return preferences.getBoolean(PREFERENCE_KEY, ALLOW_KEEP_IN_MEMORY);
	}

	private static void scheduleAlarm(Context context, boolean activate) {
		AlarmManager alarmManager = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		// Request code 0 and an identical Intent on every call let cancel match the PendingIntent
		// the repeating alarm was set with.
		PendingIntent serviceIntent = PendingIntent.getService(context, 0,
				new Intent(context, XPhoneService.class), PendingIntent.FLAG_UPDATE_CURRENT);

		if (activate) {
			// The first firing is 15000 ms from now and later ones come about every half hour;
			// RTC_WAKEUP wakes the device to deliver them.
			alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 15000,
					AlarmManager.INTERVAL_HALF_HOUR, serviceIntent);
		} else {
			alarmManager.cancel(serviceIntent);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		scheduleAlarm(context, isBootUpEnabled(context));
	}
}
