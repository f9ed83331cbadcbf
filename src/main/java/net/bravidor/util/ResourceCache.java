/*
 * Memoizes ThemeResources lookups in four static sparse arrays keyed by resource id: colors,
 * palette styles, bitmaps and bitmap sizes. Every method that reads or writes the arrays is
 * synchronized on the class, directly or through getSize, because SparseArray is not thread-safe.
 * Bitmaps are held only weakly, so a collected bitmap is reloaded by the next getBitmap while its
 * size stays cached. clearCache recycles the bitmaps still reachable and empties all four arrays.
 */
package net.bravidor.util;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.lang.ref.WeakReference;

public final class ResourceCache implements LifecycleListener {
	private static final SparseIntArray intCache = new SparseIntArray(32);
	private static final SparseArray<PaletteColors> styleCache = new SparseArray<PaletteColors>(32);
	private static final SparseArray<WeakReference<Bitmap>> bitmapCache = new SparseArray<WeakReference<Bitmap>>(1024);
	private static final SparseArray<Pair<Integer, Integer>> sizeCache = new SparseArray<Pair<Integer, Integer>>(1024);

	private static final ResourceCache instance = new ResourceCache();
	static {
		AppHelper.addListener(instance);
	}

	public synchronized static int getCachedInt(int id) {
		// -1 doubles as the miss marker, so a color whose value is -1 (opaque white) is fetched
		// from ThemeResources on every call.
		int c = intCache.get(id, -1);
		if (c == -1) {
			c = ThemeResources.getColor(id);
			intCache.put(id, c);
		}
		return c;
	}

	public synchronized static void clearCache() {
		for (int i = bitmapCache.size() - 1; i >= 0; --i) {
			BitmapUtils.recycle(bitmapCache.valueAt(i).get());
		}
		bitmapCache.clear();
		intCache.clear();
		styleCache.clear();
		sizeCache.clear();
	}

	public synchronized static PaletteColors getStyle(int id) {
		PaletteColors pc = styleCache.get(id);
		if (pc == null) {
			pc = new PaletteColors();
			TypedArray ta = ThemeResources.getTypedArray(id);
			// The array length chooses the slots: 3 entries fill primary, secondary and tertiary;
			// 2 fill primary and quaternary; 1 fills primary. Any other length leaves the new
			// PaletteColors as constructed.
			switch (ta.length()) {
				case 3:
					pc.primary = ta.getColor(0, PaletteColors.UNSET_COLOR);
					pc.secondary = ta.getColor(1, PaletteColors.UNSET_COLOR);
					pc.tertiary = ta.getColor(2, PaletteColors.UNSET_COLOR);
					// A color of 0 in the second or third slot is treated as unset.
					if (pc.secondary == 0) {
						pc.secondary = PaletteColors.UNSET_COLOR;
					}
					if (pc.tertiary == 0) {
						pc.tertiary = PaletteColors.UNSET_COLOR;
					}
					break;
				case 2:
					pc.primary = ta.getColor(0, PaletteColors.UNSET_COLOR);
					pc.quaternary = ta.getColor(1, PaletteColors.UNSET_COLOR);
					break;
				case 1:
					pc.primary = ta.getColor(0, PaletteColors.UNSET_COLOR);
					break;
			}
			// The TypedArray is recycled before caching, so only the copied PaletteColors outlives
			// this call.
			ta.recycle();
			styleCache.put(id, pc);
		}
		return pc;
	}

	public synchronized static Bitmap getBitmap(int id) {
		WeakReference<Bitmap> ref = bitmapCache.get(id);
		Bitmap b = (ref != null) ? ref.get() : null;
		if (b == null) {
			// A null load is still stored as an empty reference, so the next call retries the
			// load.
			b = ThemeResources.loadBitmap(id);
			ref = new WeakReference<Bitmap>(b);
			bitmapCache.put(id, ref);
			if (b != null) {
				// Primes sizeCache while the bitmap is reachable, so getWidth and getHeight can
				// answer later without asking ThemeResources.
				getSize(id);
			}
		}
		return b;
	}

	public synchronized static int getDimen(int id) {
		return ThemeResources.getThemeInt(id);
	}

	public synchronized static boolean hasResource(int id) {
		return ThemeResources.isThemeBool(id);
	}

	public static Integer getWidth(int id) {
		return getSize(id).first;
	}

	public static Integer getHeight(int id) {
		return getSize(id).second;
	}

	private synchronized static Pair<Integer, Integer> getSize(int id) {
		Pair<Integer, Integer> size = sizeCache.get(id);
		if (size == null) {
			WeakReference<Bitmap> ref = bitmapCache.get(id);
			Bitmap b = (ref != null) ? ref.get() : null;
			if (b != null) {
				size = Pair.create(b.getWidth(), b.getHeight());
			} else {
				// With no live bitmap cached, the size comes from ThemeResources instead of
				// loading the bitmap.
				size = ThemeResources.getBitmapSize(id);
			}
			sizeCache.put(id, size);
		}
		return size;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// Do nothing
	}

	@Override
	public void onLifecycleEvent(LifecycleEvent e) {
		// Do nothing
	}
}
