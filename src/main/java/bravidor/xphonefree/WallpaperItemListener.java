package bravidor.xphonefree;

import android.content.DialogInterface;

import net.bravidor.contact.MainController;
import net.bravidor.util.ScreenInfo;

/**
 * Wallpaper items: a picture from the gallery, for the screen's orientation (request 1 or 2), or
 * back to the default wallpaper.
 */
class WallpaperItemListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	WallpaperItemListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
			case 0:
				MainActivity.pickImage(activity, ScreenInfo.isLandscape() ? 2 : 1,
						ScreenInfo.getDisplayWidth(), ScreenInfo.getDisplayHeight());
				break;
			case 1:
				MainController.reloadWallpaper(!ScreenInfo.isLandscape());
				break;
		}
	}
}
