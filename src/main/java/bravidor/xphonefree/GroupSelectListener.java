package bravidor.xphonefree;

import android.preference.Preference;

import net.bravidor.contact.ActionSetting;
import net.bravidor.contact.AppSettings;

/**
 * Stores the vibration switch of picking a group.
 */
class GroupSelectListener implements Preference.OnPreferenceChangeListener {
	final PrefsVibraActivity activity;

	GroupSelectListener(PrefsVibraActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.setVibraEnabled(ActionSetting.GROUP_SELECT, (Boolean) newValue);
		return true;
	}
}
