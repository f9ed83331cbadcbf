package bravidor.xphonefree;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Skips the upgrade: the button only closes the dialog.
 */
class UpgradeSkipListener implements DialogInterface.OnClickListener {
	final Activity activity;

	UpgradeSkipListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
