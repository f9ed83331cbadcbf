/*
 * Broadcast receiver that refreshes the themes screen on every intent it receives, whatever its
 * action.
 */
package net.bravidor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ThemesRefreshReceiver extends BroadcastReceiver {
    final PreferencesThemesActivity activity;

    ThemesRefreshReceiver(PreferencesThemesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.refresh();
    }
}
