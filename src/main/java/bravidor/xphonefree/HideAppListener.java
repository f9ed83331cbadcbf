package bravidor.xphonefree;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.PrefKey;

/**
 * Stores whether the app closes after it starts a call or a message.
 */
class HideAppListener implements Preference.OnPreferenceChangeListener {
	final PrefsActivity activity;

	HideAppListener(PrefsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.setPrefEnabled(PrefKey.HIDE_APPLICATION, (Boolean) newValue);
		return true;
	}
}
