package bravidor.xphonefree;

import android.content.DialogInterface;

/**
 * Drops dialog 9 once closed, so that it lists the contact groups anew the next time.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
	final MainActivity activity;

	DialogDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.removeDialog(9);
	}
}
