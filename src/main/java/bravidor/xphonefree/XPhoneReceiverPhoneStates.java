/*
 * Records when a phone call ends in a private preferences file, choosing one of two timestamp keys
 * by whether the call rang first. The two static getters read those timestamps back.
 */
package bravidor.xphonefree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class XPhoneReceiverPhoneStates extends BroadcastReceiver {
	private static final String PREFERENCE_FILE = "PhoneStatePreferences";
	private static final String KEY_LICENSE_END_TIME = "lic_et";
	private static final String KEY_LOCATION_END_TIME = "loc_et";
	private static final String KEY_IS_INBOUND_CALL = "ic_flag";

	/**
	 * Both getters return 0 until a matching call has ended.
	 */
	public static long getLocationEndTime(Context context) {
		return context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE).getLong(KEY_LOCATION_END_TIME, 0);
	}

	public static long getLicenseEndTime(Context context) {
		return context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE).getLong(KEY_LICENSE_END_TIME, 0);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (TextUtils.equals(intent.getAction(),
				TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			SharedPreferences preferences = context.getSharedPreferences(
					PREFERENCE_FILE, Context.MODE_PRIVATE);
			final String state = intent
					.getStringExtra(TelephonyManager.EXTRA_STATE);
			if (TextUtils.equals(state, TelephonyManager.EXTRA_STATE_IDLE)) {
				Editor e = preferences.edit();
				// A call that rang before going idle, answered or not, is stored under
				// KEY_LICENSE_END_TIME; a call with no ringing, such as an outgoing one, goes
				// under KEY_LOCATION_END_TIME.
				if (!preferences.getBoolean(KEY_IS_INBOUND_CALL, false)) {
					e.putLong(KEY_LOCATION_END_TIME, System.currentTimeMillis());
				} else {
					e.putLong(KEY_LICENSE_END_TIME, System.currentTimeMillis());
				}
				// Clearing the flag makes every call start as not inbound; OFFHOOK broadcasts
				// change nothing.
				e.remove(KEY_IS_INBOUND_CALL);
				e.commit();
			} else if (TextUtils.equals(state,
					TelephonyManager.EXTRA_STATE_RINGING)) {
				preferences.edit().putBoolean(KEY_IS_INBOUND_CALL, true).commit();
			}
		}
	}
}
