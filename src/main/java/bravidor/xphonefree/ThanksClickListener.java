package bravidor.xphonefree;

import android.content.Intent;
import android.preference.Preference;

import net.bravidor.util.AppHelper;

/**
 * Thanks the developers the way the app asks for it: opens its page in the store to rate it.
 */
class ThanksClickListener implements Preference.OnPreferenceClickListener {
	final PrefsActivity activity;

	ThanksClickListener(PrefsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		AppHelper.startActivitySafe(activity, new Intent(Intent.ACTION_VIEW, AppHelper.getAppUri(AppHelper.getPackageName2())));
		return true;
	}
}
