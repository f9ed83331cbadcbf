package bravidor.xphonefree;

import android.content.DialogInterface;

import net.bravidor.contact.MainController;
import net.bravidor.contact.ViewMode;

/**
 * Leaves the editing of a new group: the favorites go back to their normal mode.
 */
class GroupCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	GroupCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainController.getGroupManager().setMode(ViewMode.NORMAL, true);
		MainController.getGroupManager().refreshFaces();
	}
}
