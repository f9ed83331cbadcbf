package bravidor.xphonefree;

import android.preference.Preference;

import net.bravidor.contact.ActionSetting;
import net.bravidor.contact.AppSettings;

/**
 * Stores the vibration switch of the panel buttons.
 */
class PanelButtonsListener implements Preference.OnPreferenceChangeListener {
	final PrefsVibraActivity activity;

	PanelButtonsListener(PrefsVibraActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.setVibraEnabled(ActionSetting.PANEL_BUTTONS, (Boolean) newValue);
		return true;
	}
}
