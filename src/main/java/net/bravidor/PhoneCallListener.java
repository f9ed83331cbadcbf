/*
 * Reacts to phone call state changes. It shifts offset states back into the standard range, saves
 * any incoming number for the recorder, and checks the telephony manager's current state before
 * acting. A ringing call sets a stored incoming flag and ends blocked numbers. On return to idle,
 * lastCallState and that flag choose between the recording and ringing hooks, or refreshing the
 * app, resetting the SIM choice and possibly going home. Each handled transition is also passed to
 * CallerLoc.
 */
package net.bravidor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import net.bravidor.analytics.CallEnder;
import net.bravidor.analytics.LevelLogger;
import net.bravidor.callrecorder.RecordingPhoneStateListener;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.MainController;
import net.bravidor.contact.PrefKey;
import net.bravidor.geocoder.widget.CallerLoc;
import net.bravidor.util.AppHelper;

public class PhoneCallListener extends PhoneStateListener
{

	private static PhoneCallListener instance = null;
	/**
	 * State from the previous handled callback. It starts at 0, which is CALL_STATE_IDLE, and only
	 * the idle branch reads it.
	 */
	private int lastCallState;

	public static boolean isInstanceCreated()
	{
		return (instance != null);
	} // end isInstanceCreated

	public static PhoneCallListener getInstance()
	{
		if (null == instance)
			instance = new PhoneCallListener();
		return instance;
	} // end getInstance


	public void onRingingCallEnded()
	{   
	} // end onRingingCallEnded

	public void onCallEndedWhileRecording()
	{
	} // end onCallEndedWhileRecording
	/**
	 * Sends the user to the home screen only when the HIDE_APPLICATION setting is on.
	 */
	public void returnToHome()
	{
		if (AppSettings.isEnabled(PrefKey.HIDE_APPLICATION)) {
			final Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppHelper.startActivitySafe(AppHelper.getContext(), intent);

		}

	}
	@Override
	public void onCallStateChanged(int state, String incomingNumber)
	{
		// states at or above the offset are shifted back into the standard range
		int callState = state;
		// For example, stateOffset + 1 maps to 1, which is CALL_STATE_RINGING.
		if (state >= XPhoneReceiverPhoneStates.stateOffset) {
			callState = state - XPhoneReceiverPhoneStates.stateOffset;
		}

		if (!TextUtils.isEmpty(incomingNumber)) {
			RecordingPhoneStateListener.pendingNumber = incomingNumber;
		}

		TelephonyManager tm = (TelephonyManager) AppHelper.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		DualSimSettings.setLastCheckTime(true);

		LevelLogger.infoCaller("MyPhoneStateListener onCallStateChanged:" + state
				+ ", getCallState=" + tm.getCallState());
		switch (callState) {
		case TelephonyManager.CALL_STATE_IDLE:
			// Ignores an idle callback while the system still reports a call. Returning here also
			// leaves lastCallState and the incoming flag untouched.
			if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
				return;
			}

			boolean icFlag = XPhoneReceiverPhoneStates.getIcFlag(AppHelper.getContext());

			// icFlag, set when a call rang, picks between the recording hook and the refresh path.
			if (lastCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
				if (icFlag) {
					onCallEndedWhileRecording();
				} else {
					ContactActions.useAutomaticSim();
					XPhoneApp.refresh(XPhoneApp.pendingRefresh);
					returnToHome();
				}
			} else if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {
				if (icFlag)
					onRingingCallEnded();
			}

			if (icFlag) {
				XPhoneReceiverPhoneStates.setLicTime(AppHelper.getContext());
			} else {
				XPhoneReceiverPhoneStates.setLocTime(AppHelper.getContext());
			}

			// Cleared on each confirmed idle, so the next call starts unmarked.
			XPhoneReceiverPhoneStates.setIcFlag(AppHelper.getContext(), false);

			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			if (tm.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
				return;
			}

			break;

		case TelephonyManager.CALL_STATE_RINGING:
			XPhoneReceiverPhoneStates.setIcFlag(AppHelper.getContext(), true);
			
			
			if (MainController.getBlacklist().isBlocked(incomingNumber)) {
				// On models whose name contains NX508, the call is ended 600 ms later by a posted
				// task instead of at once.
				if (Build.MODEL.contains("NX508")) {
					AppHelper.handler.postDelayed(new DelayedCallHandler(this), 600);
				} else {
					CallEnder.getInstance(AppHelper.getContext()).endCall( AppHelper.getContext());
				}
			}
			break;
		default:
			break;
		}

		// Reached for every state not returned early above, with the shifted state, which then
		// becomes the new lastCallState.
		new CallerLoc().onCallStateChanged(callState, incomingNumber);
		lastCallState = callState;
	}

}
