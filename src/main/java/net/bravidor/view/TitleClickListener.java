/*
 * Routes title panel taps: a right-zone tap on the blacklist screen with a listener set calls that
 * listener, and any other tap finishes the host ThemedActivity.
 */
package net.bravidor.view;

import android.view.View;

import net.bravidor.BaseActivity.ThemedActivity;

class TitleClickListener implements View.OnClickListener {

	final ScreenView owner;

	TitleClickListener(ScreenView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.titlePanel.isRightZoneTouched()
				&& owner.screenType == ScreenType.BLACK_LIST
				&& owner.rightHeaderClickListener != null) {
			owner.rightHeaderClickListener.onRightHeaderClick();
		} else {// back
			((ThemedActivity) owner.getContext()).finish();
		}
	}

}
