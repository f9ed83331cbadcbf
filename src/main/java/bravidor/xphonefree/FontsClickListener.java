package bravidor.xphonefree;

import android.content.Intent;
import android.preference.Preference;

import net.bravidor.prefs.PrefsFontsActivity;

/**
 * Opens the font settings.
 */
class FontsClickListener implements Preference.OnPreferenceClickListener {
	final PrefsActivity activity;

	FontsClickListener(PrefsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(activity, PrefsFontsActivity.class));
		return true;
	}
}
