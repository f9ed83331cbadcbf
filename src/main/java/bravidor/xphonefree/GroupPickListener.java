package bravidor.xphonefree;

import android.content.DialogInterface;

/**
 * Row 0 starts an empty group; row i + 1 opens dialog 10 with the members of contact group i.
 */
class GroupPickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	GroupPickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selGroupIndex = which - 1;
		if(activity.selGroupIndex == -1) {
			activity.showGroupEditDialog(-1, null);
		} else {
			activity.showDialog(10);
		}
		dialog.dismiss();
	}
}
