package bravidor.xphonefree;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/**
 * Keeps the checked rows of dialog 10 in the indices list and shows their count in the title, e.g.
 * "Friends (2/5)".
 */
class ContactChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final MainActivity activity;
	final List<Integer> indices;
	final String title;
	final List<String> items;

	ContactChoiceListener(MainActivity activity, List<Integer> indices, String title, List<String> items) {
		this.activity = activity;
		this.indices = indices;
		this.title = title;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if(isChecked) {
			indices.add(which);
		} else {
			indices.remove(Integer.valueOf(which));
		}
		((AlertDialog) dialog).setTitle(String.format("%s (%d/%d)", title, indices.size(), items.size()));
	}
}
