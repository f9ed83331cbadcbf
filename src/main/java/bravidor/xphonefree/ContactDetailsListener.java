package bravidor.xphonefree;

import android.preference.Preference;

import net.bravidor.contact.ActionSetting;
import net.bravidor.contact.AppSettings;

/**
 * Stores the vibration switch of opening a contact's details.
 */
class ContactDetailsListener implements Preference.OnPreferenceChangeListener {
	final PrefsVibraActivity activity;

	ContactDetailsListener(PrefsVibraActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.setVibraEnabled(ActionSetting.CONTACT_DETAILS, (Boolean) newValue);
		return true;
	}
}
