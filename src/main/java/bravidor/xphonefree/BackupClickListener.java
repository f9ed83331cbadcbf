package bravidor.xphonefree;

import android.preference.Preference;

/**
 * Backup is a feature of the full version: offers to upgrade to it, or to run it when installed.
 */
class BackupClickListener implements Preference.OnPreferenceClickListener {
	final PrefsActivity activity;

	BackupClickListener(PrefsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.showProDialog();
		return true;
	}
}
