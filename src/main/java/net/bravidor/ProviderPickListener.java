/*
 * Applies the name source picked from a list to the avatar shown in the details panel.
 * FavoriteEntry.MANUAL instead opens dialog 21, where the name is typed.
 */
package net.bravidor;

import android.content.DialogInterface;

import java.util.ArrayList;

import net.bravidor.contact.ContactEntry;
import net.bravidor.contact.FavoriteEntry;
import net.bravidor.contact.MainController;

class ProviderPickListener implements DialogInterface.OnClickListener {
	final XPhoneActivity activity;
	final ArrayList items;
	
	ProviderPickListener(XPhoneActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ContactEntry entry = MainController.getDetailsPanel().getAvatar();
		FavoriteEntry fe = (FavoriteEntry)items.get(which);
		// Non-manual sources are stored with an empty name string, since the text comes from the
		// source itself.
		if(fe != FavoriteEntry.MANUAL) {
			MainController.getGroupManager().setFaceNameSource(entry, fe, "");
		}
		else {
			activity.showDialog(21);
		}
	}
}
