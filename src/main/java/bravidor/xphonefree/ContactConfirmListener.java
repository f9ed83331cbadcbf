package bravidor.xphonefree;

import android.content.DialogInterface;

import java.util.List;

/**
 * Makes a favorites group of the checked members of the contact group picked in dialog 9.
 */
class ContactConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final List<Integer> indices;

	ContactConfirmListener(MainActivity activity, List<Integer> indices) {
		this.activity = activity;
		this.indices = indices;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showGroupEditDialog(activity.selGroupIndex, indices);
	}
}
