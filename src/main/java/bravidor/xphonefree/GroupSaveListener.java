package bravidor.xphonefree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import net.bravidor.contact.MainController;

/**
 * Names the current favorites group with the text of the name dialog.
 */
class GroupSaveListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	GroupSaveListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditText name = (EditText) ((AlertDialog) dialog).findViewById(R.id.edit_group_name);
		MainController.getGroupManager().setGroupCaption(name.getText().toString());
	}
}
