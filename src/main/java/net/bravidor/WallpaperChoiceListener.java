/*
 * Acts on the wallpaper option picked from a dialog. The first two options start an image crop
 * sized to the display, picking a request code and title by orientation; the third reloads the
 * wallpaper.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.MainController;
import net.bravidor.util.ScreenInfo;

import bravidor.xphonefree.R;

class WallpaperChoiceListener implements DialogInterface.OnClickListener {
	final XPhoneActivity activity;
	
	WallpaperChoiceListener(XPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
			// Option 0 crops to exactly the display size, with request code 2 in landscape and 1
			// in portrait.
			case 0:
				activity.pickCroppedImage(
					(ScreenInfo.isLandscape() ? 
					2 : 
					1), ScreenInfo.isLandscape() ?
					R.string.dialog_wallpaper_landscape : R.string.dialog_wallpaper_portrait,
					ScreenInfo.getDisplayWidth(), 
					ScreenInfo.getDisplayHeight()
				);
				break;
			// Option 1 crops to twice the display width at the same height, using codes 4 and 3.
			// For example, a 1080x1920 display asks for 2160x1920.
			case 1:
				activity.pickCroppedImage(
					(ScreenInfo.isLandscape() ? 
					4 : 
					3), ScreenInfo.isLandscape() ? 
					R.string.dialog_wallpaper_landscape : R.string.dialog_wallpaper_portrait,
					ScreenInfo.getDisplayWidth() * 2, 
					ScreenInfo.getDisplayHeight()
				);
				break;
			case 2:
				// The argument is true when the screen is in portrait.
				MainController.reloadWallpaper((!ScreenInfo.isLandscape()));
				break;
		}
	}
}
