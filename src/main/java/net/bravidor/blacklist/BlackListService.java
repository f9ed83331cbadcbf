/*
 * Unbound background service that keeps BlackListPhoneListener registered for call state changes
 * while it runs, and records in a static flag whether it is running.
 */
package net.bravidor.blacklist;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import net.bravidor.util.AppHelper;

public class BlackListService extends Service {

    /**
     * Public static flag, true from the first start command until onDestroy.
     */
    public static boolean isRunning = false;

    private BlackListPhoneListener phoneListener;

    @Override
    @Nullable
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        isRunning = true;
        // A repeated start registers the same listener again, so onDestroy's one release ends it.
        if (phoneListener == null) {
            phoneListener = new BlackListPhoneListener(this);
        }
        // Telephony failures are swallowed, so a start without a telephony manager leaves the flag
        // true but no listener registered.
        try {
            final TelephonyManager telephonyManager = AppHelper.getTelephonyManager();
            if (telephonyManager != null) {
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
        }
        // Not sticky: if the system kills the process, the service is not restarted until
        // something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        if (phoneListener != null) {
            try {
                final TelephonyManager telephonyManager = AppHelper.getTelephonyManager();
                if (telephonyManager != null) {
                    // LISTEN_NONE unregisters the listener, so no call is ended after the service
                    // is gone.
                    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                }
            } catch (Exception e) {
            }
        }
    }

}
