/*
 * Intercepts outgoing calls so the app can choose the SIM itself. onReceive first records the
 * dialled number for the call recorder. It then returns early unless dual SIM is active, system
 * integration is on, the broadcast is not a pass-through and the number qualifies. A qualifying
 * call is handed to XPhoneService and the system dial is cancelled. callTimestamp keeps the time
 * of the last intercepted call for other code to read.
 */
package net.bravidor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

public class OutgoingCallReceiver extends BroadcastReceiver {
    /**
     * Zero until the first call is intercepted.
     */
    private static long callTimestamp = 0;

    public static long getCallTimestamp() {
        return callTimestamp;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = getResultData();

        // Set before every check, so the recorder gets a file name even for calls that are not
        // intercepted.
        net.bravidor.callrecorder.RecordingPhoneStateListener.defaultFileName = number == null ? intent.getStringExtra("android.intent.extra.PHONE_NUMBER") : number;
        if (!net.bravidor.contact.DualSimSettings.isDualSimActive())
            return;
        if (!net.bravidor.contact.AppSettings.isEnabled(
                net.bravidor.contact.PrefKey.DUAL_SIM_SYSTEM_INTEGRATION))
            return;
        // Broadcasts addressed to the app's own package are left to the system. So are unaddressed
        // ones on one manufacturer's devices from Android M on.
        if ((intent.getPackage() != null && intent.getPackage().equals(
                "bravidor.xphonefree")) || (intent.getPackage() == null && Build.MANUFACTURER
                .toLowerCase().contains("xiaomi") && (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT)))
            return;
        /**
         * 从ChooseSIMDialogActivity开始计时，如果在3.2秒内触发callreceiver，即可能是passthrough的。
         */
        if (System.currentTimeMillis() - ChooseSIMDialogActivity.lastCallTime > 3200) {
        } else {
            // Setting -1 makes the next difference far larger than 3200, so only one broadcast per
            // dialog call is passed through.
            ChooseSIMDialogActivity.lastCallTime = -1;
            return;
        }
        String action = intent.getAction();
        if (action == null) return;
        if (action.equalsIgnoreCase("android.intent.action.NEW_OUTGOING_CALL")) {
            if (net.bravidor.contact.DualSimSettings.isRecentlyChecked()) return;
            number = getResultData();
            if (number == null) number = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            if (TextUtils.isEmpty(number)) return;
            String dial = net.bravidor.util.T9Matcher.extractDialNumber(number);
            // Emergency numbers go through untouched unless catching them is enabled.
            if (!net.bravidor.contact.AppSettings.isEnabled(net.bravidor.contact.PrefKey.CATCH_EMERGENCY_PHONES) && PhoneNumberUtils.isEmergencyNumber(dial))
                return;
            // In SYSTEM display mode, only numbers that match a configured SIM are intercepted.
            if (net.bravidor.contact.DualSimSettings.getEffectiveDisplayMode() == net.bravidor.contact.SimPolicy.SYSTEM && net.bravidor.contact.DualSimSettings.findSimForNumber(dial) == null)
                return;
            // Stored only for calls that are actually intercepted.
            callTimestamp = net.bravidor.util.DateUtils.now();
            Intent msgIntent = new Intent(context, XPhoneService.class);
            msgIntent.putExtra("msg", 2);
            msgIntent.putExtra("phone", dial);
            context.startService(msgIntent);
            setResultData(null);  // 取消系统拨号
        }
    }

}
