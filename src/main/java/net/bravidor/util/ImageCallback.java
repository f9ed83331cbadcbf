package net.bravidor.util;

/**
 * Receives the argument given to ImageCache.requestBitmap once that contact's bitmap has loaded.
 */
public interface ImageCallback {
	void onBitmapReady(Object arg);
}
