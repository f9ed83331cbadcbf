/*
 * Broadcast receiver that passes every intent it receives straight to
 * ThemeResources.onPackageEvent, keeping the app object it was built with.
 */
package net.bravidor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bravidor.util.ThemeResources;

class AppEventReceiver extends BroadcastReceiver {

    final XPhoneApp app;

    AppEventReceiver(XPhoneApp app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ThemeResources.onPackageEvent(intent);
    }
}
