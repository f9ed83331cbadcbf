package bravidor.xphonefree;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.PrefKey;

/**
 * Stores whether the app shows its icon in the status bar.
 */
class StatusIconListener implements Preference.OnPreferenceChangeListener {
	final PrefsActivity activity;

	StatusIconListener(PrefsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.setPrefEnabled(PrefKey._SHOW_STATUS_ICON, (Boolean) newValue);
		return true;
	}
}
