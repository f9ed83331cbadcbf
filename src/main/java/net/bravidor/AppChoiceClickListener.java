/*
 * Handles a tap on a choice dialog. It dismisses the dialog, then either opens the more-apps
 * screen for the row titled "more", or registers the first plugin whose label matches the tapped
 * title, ignoring case.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.text.TextUtils;

import net.bravidor.util.AppInfo;
import net.bravidor.util.MoreAppsLauncher;

class AppChoiceClickListener implements DialogInterface.OnClickListener {

	final CharSequence[] items;
	final PreferencesApplicationActivity activity;

	AppChoiceClickListener(final PreferencesApplicationActivity activity,
			final CharSequence[] items) {
		this.activity = activity;
		this.items = items;
	}

	public void onClick(final DialogInterface dialog, final int i) {
		dialog.dismiss();
		final String title = (String) items[i];
		if (TextUtils.equals(title, "more")) {
			MoreAppsLauncher.launch(activity);
			return;
		}

		// Only the first matching label is registered, and a title with no match registers
		// nothing.
		for (AppInfo info : PreferencesApplicationActivity.plugins) {
			if (info.getLabel().equalsIgnoreCase(title)) {
				PreferencesApplicationActivity.registerPlugin(info);
				break;
			}
		}
	}
}
