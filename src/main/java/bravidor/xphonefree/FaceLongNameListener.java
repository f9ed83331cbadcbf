package bravidor.xphonefree;

import android.preference.ListPreference;
import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.FavoriteEntry;

/**
 * Stores the name that a favorite without a photo shows, whose list values are the ordinals, and shows the picked entry as the summary.
 */
class FaceLongNameListener implements Preference.OnPreferenceChangeListener {
	final PrefsActivity activity;

	FaceLongNameListener(PrefsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		final int index = Integer.parseInt((String) newValue);
		AppSettings.setDisplayName(FavoriteEntry.values()[index]);
		final ListPreference list = (ListPreference) preference;
		list.setSummary(list.getEntries()[list.findIndexOfValue((String) newValue)]);
		return true;
	}
}
