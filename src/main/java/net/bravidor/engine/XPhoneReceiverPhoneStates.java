/*
 * Handles phone-state broadcasts. It counts missed calls into "icon_call_num" and updates the
 * launcher badge, maps the state string to a TelephonyManager call state, registers PhoneListener
 * if it is not already listening, and forwards the state to PhoneListener offset by 1000. Static
 * helpers read and write a flag and two timestamps in "PhoneStatePreferences".
 */
package net.bravidor.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalneno.common.prefs.PrefsUtil;

import net.bravidor.XPhoneApp;
import net.bravidor.utils.IntentUtils;
import net.bravidor.utils.Logger;

public class XPhoneReceiverPhoneStates extends BroadcastReceiver {
    private static boolean initialized = false;
    /**
     * Static, so it persists across broadcasts. It holds 1 after ringing, 0 after idle, -2 after
     * any other state, and -1 before the first broadcast.
     */
    private static int lastState = -1;

    /**
     * Stores the current time in milliseconds under "loc_et"; apply writes it asynchronously.
     */
    public static void saveLocEventTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("PhoneStatePreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("loc_et", System.currentTimeMillis());
        editor.apply();

    }

    public static void setIconFlag(Context context, boolean flag) {
        SharedPreferences prefs = context.getSharedPreferences("PhoneStatePreferences", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("ic_flag", flag).apply();
    }

    public static void saveLicEventTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("PhoneStatePreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lic_et", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public static boolean getIconFlag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("PhoneStatePreferences", Context.MODE_PRIVATE);
        return prefs.getBoolean("ic_flag", false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && TextUtils.equals(intent.getAction(), "android.intent.action.PHONE_STATE")) {
            String number = "";
            Integer state = null;
            Integer s = -2;
            String phonestate = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // Only ringing and idle set s; offhook leaves -2.
            switch (phonestate) {
                case TelephonyManager.EXTRA_STATE_RINGING:
                    s = 1;
                    break;
                case TelephonyManager.EXTRA_STATE_IDLE:
                    s = 0;
                    break;
            }
            // a ringing call that went straight to idle counts as missed
            if (lastState == 1 && s == 0) {
                // Example: a stored count of 3, with ringing followed by idle, saves 4 and sets
                // the badge to 4. Ringing, then offhook, then idle does not count, because
                // lastState is -2 at the idle broadcast.
                int num = PrefsUtil.getInt(context, "icon_call_num", 0);
                int iconNum = num + 1;
                PrefsUtil.putInt(context,
                        "icon_call_num", iconNum);
                IntentUtils.setBadgeCount(iconNum,  context);
            }
            lastState = s;
            // This is a second mapping, to CALL_STATE values, with offhook included. The number is
            // read only while ringing and is otherwise the empty string.
            if (TextUtils.equals(phonestate, TelephonyManager.EXTRA_STATE_IDLE)) {
                state = TelephonyManager.CALL_STATE_IDLE;
            } else if (TextUtils.equals(phonestate, TelephonyManager.EXTRA_STATE_RINGING)) {
                state = TelephonyManager.CALL_STATE_RINGING;
                number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            } else if (TextUtils.equals(phonestate, TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            }
            Logger.log("XPhoneReceiverPhoneStates onReceive:" + phonestate);
            // Registers the shared PhoneListener for call-state changes once, so that it also
            // receives states from TelephonyManager itself.
            if (!PhoneListener.isListening()) {
                TelephonyManager telephonyManager = XPhoneApp.getTelephonyManager();
                if (telephonyManager != null) {
                    telephonyManager.listen(PhoneListener.getInstance(), PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
            // Passes the state plus 1000, for example ringing (1) becomes 1001. That value lies
            // outside the 0 to 2 range of TelephonyManager's call states. Unknown state strings
            // forward nothing.
            if (state != null)
                PhoneListener.getInstance().onCallStateChanged(1000 + state, number);

        }
    }
}
