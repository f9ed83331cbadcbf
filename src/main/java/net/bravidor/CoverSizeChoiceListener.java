/*
 * Starts a save task for the cover size chosen in a list dialog. Only the size is passed, and the
 * activity listens for the task's result.
 */
package net.bravidor;

import android.content.DialogInterface;

import java.util.ArrayList;

import net.bravidor.contact.AvatarSize;

class CoverSizeChoiceListener implements DialogInterface.OnClickListener {
	final XPhoneActivity activity;
	final ArrayList items;
	
	CoverSizeChoiceListener(XPhoneActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		SaveTask task = new SaveTask((AvatarSize)items.get(which), null);
		task.setListener(activity);
		// The started task is kept on the activity as currentTask.
		activity.currentTask = task.start();
	}
}
