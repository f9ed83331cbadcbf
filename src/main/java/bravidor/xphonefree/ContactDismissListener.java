package bravidor.xphonefree;

import android.content.DialogInterface;

/**
 * Drops dialog 10 once closed, so that it lists the picked group's members the next time.
 */
class ContactDismissListener implements DialogInterface.OnDismissListener {
	final MainActivity activity;

	ContactDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.removeDialog(10);
	}
}
