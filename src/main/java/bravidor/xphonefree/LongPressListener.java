package bravidor.xphonefree;

import android.preference.ListPreference;
import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TapAction;

/**
 * Stores the action of a long press on a favorite, whose list values are the ordinals, and shows the picked entry as the summary.
 */
class LongPressListener implements Preference.OnPreferenceChangeListener {
	final PrefsActivity activity;

	LongPressListener(PrefsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		final int index = Integer.parseInt((String) newValue);
		AppSettings.setLongPressAction(TapAction.values()[index]);
		final ListPreference list = (ListPreference) preference;
		list.setSummary(list.getEntries()[list.findIndexOfValue((String) newValue)]);
		return true;
	}
}
