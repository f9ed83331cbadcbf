package bravidor.xphonefree;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.PrefKey;

/**
 * Stores whether the app hides the status bar.
 */
class FullScreenListener implements Preference.OnPreferenceChangeListener {
	final PrefsActivity activity;

	FullScreenListener(PrefsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.setPrefEnabled(PrefKey.FULL_SCREEN, (Boolean) newValue);
		return true;
	}
}
