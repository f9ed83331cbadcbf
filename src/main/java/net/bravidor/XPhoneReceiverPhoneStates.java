/*
 * Receives phone-state broadcasts and counts ringing-then-idle transitions as missed calls for the
 * launcher badge. It forwards the call state, shifted by stateOffset, and the incoming number to
 * the PhoneCallListener singleton. When no instance exists yet, it first registers that singleton
 * with TelephonyManager for call-state events. Static helpers store two timestamps and an in-call
 * flag in the PhoneStatePreferences file.
 */
package net.bravidor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import net.bravidor.analytics.LevelLogger;
import net.bravidor.analytics.PrefsHelper;
import net.bravidor.util.AppHelper;

public class XPhoneReceiverPhoneStates extends BroadcastReceiver {

	/**
	 * Forwarded states are shifted by this: IDLE arrives as 1000, RINGING as 1001 and OFFHOOK as
	 * 1002.
	 */
	public static int stateOffset = 1000;
	/**
	 * Static, so the previous state survives across receiver instances within one process; -1
	 * means no broadcast seen yet.
	 */
	private static int lastState = -1;
	/**
	 * Reloaded from preferences before each increment, so its in-memory value does not carry
	 * between broadcasts.
	 */
	private int callCount = 0;

	public static long getLocTime(final Context context) {
		// Returns 0 if setLocTime was never called.
		return context.getSharedPreferences("PhoneStatePreferences", Context.MODE_PRIVATE).getLong("loc_et", 0);
	}

	public static void setIcFlag(final Context context, final boolean isInCall) {
		// commit writes synchronously before returning.
		context.getSharedPreferences("PhoneStatePreferences", Context.MODE_PRIVATE).edit().putBoolean("ic_flag", isInCall).commit();
	}

	public static long getLicTime(final Context context) {
		return context.getSharedPreferences("PhoneStatePreferences", Context.MODE_PRIVATE).getLong("lic_et", 0);
	}

	public static void setLocTime(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("PhoneStatePreferences", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("loc_et", System.currentTimeMillis());
		editor.commit();
	}

	public static void setLicTime(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("PhoneStatePreferences", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("lic_et", System.currentTimeMillis());
		editor.commit();
	}

	public static boolean getIcFlag(final Context context) {
		return context.getSharedPreferences("PhoneStatePreferences", Context.MODE_PRIVATE).getBoolean("ic_flag", false);
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent == null || !TextUtils.equals(intent.getAction(), TelephonyManager.ACTION_PHONE_STATE_CHANGED)) return;
		Integer state = null;
		String number = "";
		// Stays -2 for OFFHOOK or unknown states. RINGING, OFFHOOK, IDLE therefore goes 1, -2, 0
		// and is not counted as missed.
		Integer currentState = -2;
		String callState = intent.getStringExtra("state");
		// The state names are not compile-time constants, so they are compared rather than
		// switched on.
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(callState)) {
			currentState = 1;
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(callState)) {
			currentState = 0;
		}
		// a ringing call that went idle without being answered
		if (lastState == 1 && currentState == 0) {
			// The count is kept in preferences: a stored 2 becomes 3, is saved, and the badge
			// shows 3.
			callCount = PrefsHelper.getInt(context, "icon_call_num", 0);
			PrefsHelper.putInt(context, "icon_call_num", ++callCount);
			AppHelper.setBadgeCount(callCount, context);
		}
		lastState = currentState;
		if (TextUtils.equals(callState, TelephonyManager.EXTRA_STATE_IDLE)) {
			state = TelephonyManager.CALL_STATE_IDLE;
		} else if (TextUtils.equals(callState, TelephonyManager.EXTRA_STATE_RINGING)) {
			state = TelephonyManager.CALL_STATE_RINGING;
			// Only a ringing broadcast supplies a number; the other states forward an empty
			// string.
			number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		} else if (TextUtils.equals(callState, TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			state = TelephonyManager.CALL_STATE_OFFHOOK;
		}
		LevelLogger.infoCaller("XPhoneReceiverPhoneStates onReceive:" + callState);
		// Registers the singleton once, so later calls also reach it from TelephonyManager
		// directly.
		if (!PhoneCallListener.isInstanceCreated()) {
			final TelephonyManager telephonyManager = AppHelper.getTelephonyManager();
			if (telephonyManager != null) {
				telephonyManager.listen(
						PhoneCallListener.getInstance(),
						PhoneStateListener.LISTEN_CALL_STATE);
			}
		}
		// A state other than idle, ringing or offhook leaves state null and is not forwarded.
		if (state != null) PhoneCallListener.getInstance().onCallStateChanged(state + stateOffset, number);
	}
}
