package bravidor.xphonefree;

import android.preference.Preference;

import net.bravidor.contact.ActionSetting;
import net.bravidor.contact.AppSettings;

/**
 * Stores the vibration switch of the main panel.
 */
class PanelMainListener implements Preference.OnPreferenceChangeListener {
	final PrefsVibraActivity activity;

	PanelMainListener(PrefsVibraActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.setVibraEnabled(ActionSetting.PANEL_MAIN, (Boolean) newValue);
		return true;
	}
}
