/*
 * Handles a tap on a contact field row. The tapped view must be a ContactListItemView, and its
 * field index becomes the activity's default number before dialog 1 is removed.
 */
package net.bravidor;

import android.view.View;

class ChooseContactFieldListener implements View.OnClickListener {
	final ChooseContactActivity activity;

	ChooseContactFieldListener(ChooseContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final ContactListItemView who = (ContactListItemView) v;
		activity.setDefaultNumber(who.getFieldIndex());
		activity.removeDialog(1);
	}
}
