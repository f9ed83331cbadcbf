/*
 * Wraps Bitmap creation and decoding so that failures yield null instead of an error. Most methods
 * catch OutOfMemoryError, call AppHelper.refresh and retry once; if the retry also fails they
 * sleep 200 ms and return null. Most also swallow other exceptions. Bitmaps can also be saved to
 * app-private files, and Bitmap.recycle is gated on AppHelper.isHoneycombOrLater.
 */
package net.bravidor.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * recycle skips Bitmap.recycle whenever isHoneycombOrLater was true at class load.
	 */
	private static boolean recyclingAllowed = !AppHelper.isHoneycombOrLater();	
	
	/**
	 * Returns its argument unchanged; every creation path routes through it.
	 */
	private static Bitmap ensureBitmap(Bitmap bitmap) {
		return bitmap;
	}
	
	public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config) {
		try {
			return ensureBitmap(Bitmap.createBitmap(width, height, config));
		} catch (OutOfMemoryError e) {
			releaseMemory();
      		// The counter starts at 2; the pre-decrement test passes once (2 to 1) and then fails
      		// (1 to 0), so there is exactly one retry.
      		for (int i = 2; --i > 0;) {
      			try { 
      				return ensureBitmap(Bitmap.createBitmap(width, height, config));
      			} catch (OutOfMemoryError e1) {
      				AppHelper.sleep(200);
      			}
      		}
		} catch (Exception e) {}
		// Reached after the retry also fails, or when another exception, e.g.
		// IllegalArgumentException for a zero width, is swallowed.
		return null;
	}
	
	public static Bitmap decodeResource(Resources resources, int id) {
		return decodeResourceWithOptions(resources, id, null);
	}
	
	/**
	 * Unlike its siblings this catches only OutOfMemoryError, so other exceptions reach the
	 * caller.
	 */
	public static Bitmap decodeResourceWithOptions(Resources resources, int id, BitmapFactory.Options opt) {
		try {
			return ensureBitmap(BitmapFactory.decodeResource(resources, id, opt));
		} catch (OutOfMemoryError e) {
			releaseMemory();
      		for (int i = 2; --i > 0;) {
      			try {
      				return ensureBitmap(BitmapFactory.decodeResource(resources, id, opt));
      			} catch (OutOfMemoryError e1) {
      				AppHelper.sleep(200);
      			}
      		}
		} 
		return null;
	}
	
	public static Bitmap cropBitmap(Bitmap src, int x, int y, int width, int height, Matrix matrix, boolean filter) {
		try {
			return ensureBitmap(Bitmap.createBitmap(src, x, y, width, height, matrix, filter));
		} catch (OutOfMemoryError e) {
			releaseMemory();
      		for (int i = 2; --i > 0;) {
      			try { 
      				return ensureBitmap(Bitmap.createBitmap(src, x, y, width, height, matrix, filter));
      			} catch (OutOfMemoryError e1) {
      				AppHelper.sleep(200);
      			}
      		}
		} catch (Exception e) {}
		return null;
	}
	
	
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
		try {
			return ensureBitmap(Bitmap.createScaledBitmap(bitmap, width, height, filter));
		} catch (OutOfMemoryError e) {
			releaseMemory();
      		for (int i = 2; --i > 0;) {
      			try { 
      				return ensureBitmap(Bitmap.createScaledBitmap(bitmap, width, height, filter));
      			} catch (OutOfMemoryError e1) {
      				AppHelper.sleep(200);
      			}
      		}
		} catch (Exception e) {}
		return null;
	}
	
	public static Bitmap decodeStream(InputStream stream) {
		// Without mark support the stream cannot be rewound after a partial read, so the retry
		// loop is skipped and an out-of-memory failure returns null at once.
		boolean rewindable = stream != null && stream.markSupported();
		try {
			if (rewindable) {
				// Marking with the largest read limit lets reset return to the start however far
				// the failed decode has read.
				stream.mark(Integer.MAX_VALUE);
			}
			return ensureBitmap(BitmapFactory.decodeStream(stream));
		} catch (OutOfMemoryError e) {
			releaseMemory();
      		for (int i = 2; rewindable && --i > 0;) {
      			try { 
      				stream.reset();
      				return ensureBitmap(BitmapFactory.decodeStream(stream));
      			} catch (OutOfMemoryError e1) {
      				AppHelper.sleep(200);
      			} catch (IOException e1) {
      			}
      		}
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * Has no out-of-memory handling: only Exception is caught, so an OutOfMemoryError propagates.
	 */
	public static Bitmap decodeStreamWithOptions(InputStream stream, BitmapFactory.Options opt) {
		try {
			return ensureBitmap(BitmapFactory.decodeStream(stream, null, opt));
		} catch (Exception e) {}
		return null;
	}
	
	public static Bitmap decodeFile(String pathName) {
		return decodeFileWithOptions(pathName, null);
	}
	
	public static Bitmap decodeFileWithOptions(String pathName, BitmapFactory.Options opt) {
		try {
			return ensureBitmap(BitmapFactory.decodeFile(pathName, opt));
		} catch (OutOfMemoryError e) {
			releaseMemory();
      		for (int i = 2; --i > 0;) {
      			try {
      				return ensureBitmap(BitmapFactory.decodeFile(pathName, opt));
      			} catch (OutOfMemoryError e1) {
      				AppHelper.sleep(200);
      			}
      		}
		} catch (Exception e) {}
		return null;
	}
	
	private static void releaseMemory() {
		AppHelper.refresh();
	}
	
	
	/**
	 * Returns true for any non-null bitmap, whether or not it was actually recycled.
	 */
	public static boolean recycle(Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		if (recyclingAllowed) {
			bitmap.recycle();
		}
		return true;
	}
	
	/**
	 * Writes to app-private file storage under fullFileName, deleting any existing file first;
	 * returns false if opening or closing the stream throws IOException.
	 */
	public static boolean saveBitmap(Bitmap bm, Bitmap.CompressFormat format, int quality, String fullFileName) {
		boolean result = false;
		File f = AppHelper.getContext().getFileStreamPath(fullFileName);
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream out = null;
		try {
			out = AppHelper.getContext().openFileOutput(fullFileName, Context.MODE_PRIVATE);
			bm.compress(format, quality, out);
			result = true;
		} catch (IOException e) {
			result = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// A failed close also counts as failure, even after compress has finished.
					result = false;
				}
			}
		}
		return result;
	}
}
