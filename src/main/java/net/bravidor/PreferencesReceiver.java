/*
 * Broadcast receiver that, on any intent, reloads the activity's plugin list and then the shared
 * package set, without inspecting the intent's action or extras.
 */
package net.bravidor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PreferencesReceiver extends BroadcastReceiver {

	final PreferencesApplicationActivity activity;

	PreferencesReceiver(final PreferencesApplicationActivity activity) {
		this.activity = activity;
	}

	public void onReceive(final Context context, final Intent intent) {
		activity.reloadPlugins();
		PreferencesApplicationActivity.reloadPackageSet();
	}
}
