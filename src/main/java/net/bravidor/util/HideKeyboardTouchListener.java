/*
 * Hides the keyboard on any touch, returning false so the view still handles it; the view's
 * context must be an Activity.
 */
package net.bravidor.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

final class HideKeyboardTouchListener implements View.OnTouchListener {
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent){
		if (view != null){
			AppHelper.hideKeyboard((Activity) view.getContext());
		}

		return false;
	}
}
