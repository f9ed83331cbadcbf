/*
 * Caches the default display, its size at init time and its DisplayMetrics in static fields. It
 * classifies the screen into density buckets from densityDpi and the longer side. init must run
 * before any other method. getDisplayWidth, getDisplayHeight and isLandscape read the live
 * display, while the side and density checks use the values captured by init.
 */
package net.bravidor.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenInfo {
	private static Display display;
	private static int width;
	private static int height;
	private static DisplayMetrics metrics = new DisplayMetrics();

	public static int getDisplayWidth() {
		return display.getWidth();
	}

	public static int getDisplayHeight() {
		return display.getHeight();
	}

	/** @return shorter screen side length */
	public static int getShortSide() {
		// Taking the min of the init-time sizes makes the result independent of orientation;
		// 800x480 and 480x800 both give 480.
		return Math.min(width, height);
	}

	/** @return longer screen side length */
	public static int getLongSide() {
		return Math.max(width, height);
	}

	public static DisplayMetrics getMetrics() {
		return metrics;
	}

	public static void init(Context ctx) {
		WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		if (display != null) {
			width = display.getWidth();
			height = display.getHeight();
			display.getMetrics(metrics);
		}
	}

	public static boolean isLandscape() {
		// Unlike getShortSide and getLongSide, this reads the live display, so it follows
		// rotation.
		return getDisplayWidth() > getDisplayHeight();
	}

	public static boolean isNonStandardDensity() {
		// Any densityDpi outside 120, 160, 240 and 320 counts, including 480 and 640.
		return (getMetrics().densityDpi != 120) && (getMetrics().densityDpi != 160) && (getMetrics().densityDpi != 240) && (getMetrics().densityDpi != 320);
	}

	public static boolean isDensity240() {
		return (getMetrics().densityDpi == 240 && ScreenInfo.getLongSide() <= 800);
	}

	public static boolean isSmallDensity() {
		// 240 dpi with a long side of 854 is small, 240 with 800 is not (isDensity240), and 160
		// with 480 is not (isSmallDensity160).
		return (getMetrics().densityDpi <= 240) && !ScreenInfo.isDensity240() && !ScreenInfo.isSmallDensity160();
	}

	public static boolean isSmallDensity160() {
		return (getMetrics().densityDpi <= 160) && ScreenInfo.getLongSide() <= 480;
	}

	public static boolean isDensity640() {
		return (getMetrics().densityDpi == 640) && ScreenInfo.getLongSide() <= 2560;
	}

	public static boolean isDensity480() {
		return (getMetrics().densityDpi == 480) && ScreenInfo.getLongSide() <= 1920;
	}

	public static boolean isDensity320() {
		return (getMetrics().densityDpi == 320) && ScreenInfo.getLongSide() <= 1280;
	}
}
