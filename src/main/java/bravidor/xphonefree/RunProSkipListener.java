package bravidor.xphonefree;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Skips running the full version: the button only closes the dialog.
 */
class RunProSkipListener implements DialogInterface.OnClickListener {
	final Activity activity;

	RunProSkipListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
