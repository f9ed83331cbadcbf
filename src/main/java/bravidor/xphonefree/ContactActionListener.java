package bravidor.xphonefree;

import android.preference.Preference;

import net.bravidor.contact.ActionSetting;
import net.bravidor.contact.AppSettings;

/**
 * Stores the vibration switch of the actions on a contact.
 */
class ContactActionListener implements Preference.OnPreferenceChangeListener {
	final PrefsVibraActivity activity;

	ContactActionListener(PrefsVibraActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.setVibraEnabled(ActionSetting.CONTACT_ACTION, (Boolean) newValue);
		return true;
	}
}
