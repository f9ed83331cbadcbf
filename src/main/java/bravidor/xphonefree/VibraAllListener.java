package bravidor.xphonefree;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.PrefKey;

/**
 * Stores the global vibration switch, without which no action vibrates.
 */
class VibraAllListener implements Preference.OnPreferenceChangeListener {
	final PrefsVibraActivity activity;

	VibraAllListener(PrefsVibraActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.setPrefEnabled(PrefKey.VIBRATION, (Boolean) newValue);
		return true;
	}
}
