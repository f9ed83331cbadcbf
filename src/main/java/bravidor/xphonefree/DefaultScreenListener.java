package bravidor.xphonefree;

import android.preference.ListPreference;
import android.preference.Preference;

import net.bravidor.contact.MainController;

/**
 * Stores the group that the favorites open with (-1 for the last selected one) and shows the
 * picked entry as the summary.
 */
class DefaultScreenListener implements Preference.OnPreferenceChangeListener {
	final PrefsActivity activity;

	DefaultScreenListener(PrefsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		MainController.getGroupManager().setDefaultGroup(Integer.parseInt((String) newValue));
		final ListPreference list = (ListPreference) preference;
		list.setSummary(list.getEntries()[list.findIndexOfValue((String) newValue)]);
		return true;
	}
}
