package bravidor.xphonefree;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.PrefKey;

/**
 * Stores whether favorites show the type icon of their number.
 */
class ShowFaceTypeListener implements Preference.OnPreferenceChangeListener {
	final PrefsActivity activity;

	ShowFaceTypeListener(PrefsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.setPrefEnabled(PrefKey.SHOW_FACES_TYPE_ICON, (Boolean) newValue);
		return true;
	}
}
