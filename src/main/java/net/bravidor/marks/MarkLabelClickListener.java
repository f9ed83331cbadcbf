/*
 * Makes tapping a mark's label check the RadioButton stored in the label's tag, which then runs
 * MarksActivity's checked-change handling.
 */
package net.bravidor.marks;

import android.view.View;
import android.widget.RadioButton;

class MarkLabelClickListener implements View.OnClickListener {

	final MarksActivity activity;

	MarkLabelClickListener(MarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		RadioButton rb = (RadioButton) v.getTag();
		rb.setChecked(true);
	}

}
