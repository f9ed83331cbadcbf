package bravidor.xphonefree;

import android.view.ViewTreeObserver;

import net.bravidor.util.ScreenInfo;

/**
 * Reads the display's size again each time the main view is laid out, e.g. after a rotation.
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final MainActivity activity;

	LayoutListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		ScreenInfo.init(activity);
	}
}
