/*
 * Keeps the passed-in set in step with a multi-choice dialog's check boxes by storing the
 * positions of the checked rows.
 */
package net.bravidor;

import android.content.DialogInterface;

import java.util.Set;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final XPhoneActivity activity;
	final Set selected;
	
	MultiChoiceListener(XPhoneActivity activity, Set selected) {
		this.activity = activity;
		this.selected = selected;
	}

	@Override
	public void onClick(DialogInterface dialog, final int item, boolean checked) {
		if(checked) {
			// The position is boxed to an Integer; adding one already present or removing one that
			// is absent leaves the set unchanged.
			selected.add(item);
		} else {
			selected.remove(item);
		}
	}
}
