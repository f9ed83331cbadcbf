package bravidor.xphonefree;

import android.content.DialogInterface;

/**
 * Keeps the group's name: the button only closes the dialog.
 */
class GroupDismissListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	GroupDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
