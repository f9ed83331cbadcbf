package bravidor.xphonefree;

import android.content.DialogInterface;

import net.bravidor.contact.MainController;

/**
 * Removes the current favorites group.
 */
class DeleteGroupOkListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DeleteGroupOkListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainController.getGroupManager().removeGroup(false);
	}
}
