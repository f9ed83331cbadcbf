package net.bravidor;

import android.content.DialogInterface;

import java.util.ArrayList;

import net.bravidor.contact.CoverTextPosition;

class CoverTextChoiceListener implements DialogInterface.OnClickListener {
	final XPhoneActivity activity;
	final ArrayList accounts;
	
	CoverTextChoiceListener(XPhoneActivity activity, ArrayList accounts) {
		this.activity = activity;
		this.accounts = accounts;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// This mirrors CoverSizeChoiceListener but fills the other slot: a CoverTextPosition, with no
		// AvatarSize.
		SaveTask task = new SaveTask(null, (CoverTextPosition)accounts.get(which));
		task.setListener(activity);
		activity.currentTask = task.start();
	}
}
