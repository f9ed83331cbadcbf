/*
 * Reacts to phone call state changes. It rejects ringing calls from blacklisted numbers and, once
 * a call goes idle, uses the previous state to tell whether a call ended or was missed. Calls that
 * XPhoneReceiverPhoneStates marks as tracked go to the empty onCallEnded and onMissedCall hooks.
 * An untracked call that ended applies any pending SIM selection, clears app state and may send
 * the user to the home screen. Every event also marks dual-SIM data dirty and updates the ringing
 * flag shared with XPhoneReceiverPhoneStates.
 */
package net.bravidor;

import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import net.bravidor.data.DataDualSIM;
import net.bravidor.data.DataHelper;
import net.bravidor.data.DataManager;
import net.bravidor.data.Settings;
import net.bravidor.data.Settings$Flag;
import net.bravidor.engine.AppHelper;
import net.bravidor.utils.CallUtils;

public class MyPhoneStateListener extends PhoneStateListener {

    private static MyPhoneStateListener instance;

    /**
     * Creates a single shared listener lazily on the first call.
     */
    public static MyPhoneStateListener getInstance() {
        if (instance == null) {
            instance = new MyPhoneStateListener();
        }
        return instance;
    }

    /**
     * Holds the previous state seen. It starts at 0, which equals CALL_STATE_IDLE, so the first
     * idle event counts as neither an ended call nor a missed one.
     */
    private int lastCallState;

    public void onMissedCall() {

    }

    public void onCallEnded() {

    }

    public void goToHome() {
        // Moves to the home screen only when the hide-application flag is set; NEW_TASK lets the
        // launch start as its own task.
        if (Settings.isFlagSet(Settings$Flag.HIDE_APPLICATION)) {
            Intent launcher = new Intent(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_HOME);
            launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppHelper.startActivity(AppHelper.getContext(), launcher);
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        DataDualSIM.setDirty(true);

        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: {
                boolean shouldGoToHome = XPhoneReceiverPhoneStates.isCallTracked(AppHelper.getContext());
                if (lastCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    if (shouldGoToHome) {
                        onCallEnded();
                    } else {
                        DataHelper.applyPendingSimSelection();
                        XPhoneApp.performAction(XPhoneApp.CLEAR_STATE);
                        goToHome();
                    }
                } else if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {
                    if (shouldGoToHome) {
                        onMissedCall();
                    }
                }
                if (shouldGoToHome) {
                    XPhoneReceiverPhoneStates.onTrackedCallIdle(AppHelper.getContext());
                } else {
                    XPhoneReceiverPhoneStates.onUntrackedCallIdle(AppHelper.getContext());
                }
                XPhoneReceiverPhoneStates.setRinging(AppHelper.getContext(), false);
                break;
            }
            case TelephonyManager.CALL_STATE_RINGING: {
                XPhoneReceiverPhoneStates.setRinging(AppHelper.getContext(), true);
                if (DataManager.getBlackList().isBlocked(incomingNumber)) {
                    // On one device model the hang-up is deferred 600 ms through the shared
                    // handler; on others it runs at once.
                    if (Build.MODEL.contains("NX508")) {
                        AppHelper.handler.postDelayed(new MyPhoneStateListener$1(this), 600L);
                    } else {
                        CallUtils.getInstance(AppHelper.getContext()).hangUp(AppHelper.getContext());
                    }
                }
                break;
            }
        }
        // Recorded after the switch so the idle branch above still sees the state before this
        // event, including OFFHOOK, which has no case of its own.
        lastCallState = state;
    }
}
