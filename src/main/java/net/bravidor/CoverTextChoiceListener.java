/*
 * Starts a save task for the cover text position picked from a list dialog. The activity is set as
 * the task's listener and keeps the running task as currentTask.
 */
package net.bravidor;

import android.content.DialogInterface;

import java.util.ArrayList;

import net.bravidor.contact.CoverTextPosition;

class CoverTextChoiceListener implements DialogInterface.OnClickListener {
	final XPhoneActivity activity;
	final ArrayList positions;
	
	CoverTextChoiceListener(XPhoneActivity activity, ArrayList positions) {
		this.activity = activity;
		this.positions = positions;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// This mirrors CoverSizeChoiceListener but fills the other slot: a CoverTextPosition, with no
		// AvatarSize.
		SaveTask task = new SaveTask(null, (CoverTextPosition)positions.get(which));
		task.setListener(activity);
		// Setting the listener before start() keeps the activity informed from the task's first
		// step.
		activity.currentTask = task.start();
	}
}
