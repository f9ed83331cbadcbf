package bravidor.xphonefree;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the vibration settings.
 */
class VibraClickListener implements Preference.OnPreferenceClickListener {
	final PrefsActivity activity;

	VibraClickListener(PrefsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(activity, PrefsVibraActivity.class));
		return true;
	}
}
