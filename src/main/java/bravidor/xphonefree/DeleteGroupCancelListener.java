package bravidor.xphonefree;

import android.content.DialogInterface;

/**
 * Keeps the group: the button only closes the dialog.
 */
class DeleteGroupCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DeleteGroupCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
