/*
 * Broadcast receiver that tracks the current and previous subscription from a subscription extra,
 * falling back to the system default, which is 0 when the setting is missing.
 */
package net.bravidor;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import net.bravidor.util.AppHelper;

public class SubscriptionReceiver extends BroadcastReceiver {

    public static int getDefaultSubscription() {
        int defaultSubscription = 0;
        try {
            ContentResolver cr = AppHelper.getContext().getContentResolver();
            defaultSubscription = Settings.System.getInt(cr,"default_subscription");
        } catch(Exception e) {
        }
        return defaultSubscription;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read as an int first; when that equals the default, for example because the extra is
        // stored as a long, it is read again as a long.
        long extra = intent.getIntExtra("subscription",getDefaultSubscription());
        if(extra == getDefaultSubscription()) {
            extra = intent.getLongExtra("subscription",getDefaultSubscription());
        }
        // Previous is updated only on a real change, so repeated broadcasts for the same
        // subscription keep the older value.
        if(extra != XPhoneApp.currentSubscription) {
            XPhoneApp.previousSubscription = XPhoneApp.currentSubscription;
            XPhoneApp.currentSubscription = extra;
        }
    }
}
