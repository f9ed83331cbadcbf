/*
 * Handles outgoing call broadcasts. Every broadcast first passes the dialled number to
 * RecordingController and calls prepare. Then, on dual-SIM devices with system integration
 * enabled, the receiver may cancel the system call and hand the normalised number to XPhoneService
 * instead. bypassTime records when the last hand-off happened.
 */
package net.bravidor.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import net.bravidor.callrecorder.RecordingController;
import net.bravidor.module.dualsim.ChooseSIMDialogActivity;
import net.bravidor.settings.Settings2;
import net.bravidor.utils.Logger;
import net.bravidor.utils.TimeUtils;

public class OutgoingCallReceiver extends BroadcastReceiver {
    private static long bypassTime;

    public static long getBypassTime() {
        return bypassTime;
    }

    public static void setBypassTime(long ByPassTime) {
        OutgoingCallReceiver.bypassTime = ByPassTime;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("OutgoingCallReceiver", "onReceive," + intent.getAction());

        // getResultData carries the number as left by earlier receivers of the ordered broadcast;
        // when it is null, the intent extra is used instead.
        String phoneNumber = getResultData();
        phoneNumber = phoneNumber == null ? intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER) : phoneNumber;
        RecordingController.setPhoneNumber(phoneNumber);
        RecordingController.prepare();

        if (!SimManager.isDualSim() || !Settings2.getInstance().getBoolean(Settings2.SettingKey.DUAL_SIM_SYSTEM_INTEGRATION))
            return;
        // Broadcasts addressed to this app's own package pass through, so calls the app places
        // itself are not taken over again.
        if (intent.getPackage() != null && intent.getPackage().equals("bravidor.xphonefree"))
            return;
        // A call within 3200 ms of the last SIM choice passes through, and the timestamp is reset
        // to -1 so only that one call is exempt. For example, a choice at time t and a broadcast
        // at t+1000 gives 1000, which is not over 3200, so the else branch runs.
        if (System.currentTimeMillis() - ChooseSIMDialogActivity.getLastSelectTime() > 3200L) {
            String action = intent.getAction();
            if (action == null || !action.equalsIgnoreCase(Intent.ACTION_NEW_OUTGOING_CALL))
                return;
            if(SimManager.isBusy())
                return;

            String number = getResultData();
            number = number == null ? intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER) : number;
            if (!TextUtils.isEmpty(number)) {
                number = ContactSearch.normalizeNumber(number);
                // Emergency numbers pass through unless CATCH_EMERGENCY_PHONES is set.
                if (!Settings2.getInstance().getBoolean(Settings2.SettingKey.CATCH_EMERGENCY_PHONES) && PhoneNumberUtils.isEmergencyNumber(number))
                    return;
                // In SYSTEM mode, only numbers that getSimForNumber assigns to a SIM are taken
                // over.
                if (SimManager.getSimMode() == SimManager.SimMode.SYSTEM && SimManager.getSimForNumber(number) == null)
                    return;

                Logger.debug("OutgoingCallReceiver", "XPhoneService");
                setBypassTime(TimeUtils.now());
                Intent intentI = new Intent(context, XPhoneService.class);
                intentI.putExtra("msg", 2);
                intentI.putExtra("phone", number);
                context.startService(intentI);
                // Setting the result data to null cancels the system call, leaving XPhoneService
                // to place it with message code 2. An empty number skips this whole block, so such
                // a call goes ahead.
                setResultData(null);
            }

        } else {
            ChooseSIMDialogActivity.setLastSelectTime(-1L);
        }
    }
}
