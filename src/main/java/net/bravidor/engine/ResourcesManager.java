/*
 * Caches skin resources keyed by resource id in front of SkinManager: ints, text colors, weakly
 * held bitmaps and image sizes. Cache access is synchronized on the class, so threads share one
 * set of maps. getBitmap also records the bitmap's size. getSize prefers a live cached bitmap over
 * asking SkinManager, so sizes stay available after a bitmap is collected. clearCache recycles
 * still-live bitmaps and empties every map.
 */
package net.bravidor.engine;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.lang.ref.WeakReference;

public final class ResourcesManager implements AppHelper.ActivityListener {
    private static final SparseIntArray intCache = new SparseIntArray(32);
    private static final SparseArray<Pair<Integer, Integer>> sizeCache = new SparseArray<Pair<Integer, Integer>>(1024);
    private static final SparseArray<WeakReference<Bitmap>> bitmapCache = new SparseArray<WeakReference<Bitmap>>(1024);
    private static final SparseArray<TextColor> colorCache = new SparseArray<TextColor>(32);
    private static final ResourcesManager instance = new ResourcesManager();

    static {
        AppHelper.addListener(instance);
    }

    public static synchronized int getIntResource(final int id) {
        // -1 marks a miss, so a resource whose real value is -1 is fetched from SkinManager on
        // every call.
        int resource = intCache.get(id, -1);
        if (resource == -1) {
            resource = SkinManager.getInt(id);
            intCache.put(id, resource);
        }
        return resource;
    }

    public static synchronized void clearCache() {
        // Passes each weakly held bitmap, which may already have been collected, to
        // BitmapManager.recycle before the entries are dropped.
        for (int i = bitmapCache.size() - 1; i >= 0; i--) {
            BitmapManager.recycle(bitmapCache.valueAt(i).get());
        }
        bitmapCache.clear();
        intCache.clear();
        colorCache.clear();
        sizeCache.clear();
    }

    public static synchronized TextColor getTextColor(final int id) {
        TextColor color = colorCache.get(id);
        if (color == null) {
            color = new TextColor();
            TypedArray array = SkinManager.getArray(id);
            // The array length picks the layout: 1 fills first; 2 fills first and fourth; 3 fills
            // first, second and third, and a 0 in second or third becomes NO_COLOR. Any other
            // length caches a fresh TextColor unchanged.
            switch (array.length()) {
                case 1:
                    color.first = array.getColor(0, TextColor.NO_COLOR);
                    break;
                case 2:
                    color.first = array.getColor(0, TextColor.NO_COLOR);
                    color.fourth = array.getColor(1, TextColor.NO_COLOR);
                    break;
                case 3:
                    color.first = array.getColor(0, TextColor.NO_COLOR);
                    color.second = array.getColor(1, TextColor.NO_COLOR);
                    color.third = array.getColor(2, TextColor.NO_COLOR);
                    if (color.second == 0) {
                        color.second = TextColor.NO_COLOR;
                    }
                    if (color.third == 0) {
                        color.third = TextColor.NO_COLOR;
                    }
                    break;
            }
            colorCache.put(id, color);
        }
        return color;
    }

    public static synchronized Bitmap getBitmap(final int id) {
        WeakReference<Bitmap> resource = bitmapCache.get(id);
        // Reloads when the id was never loaded or its bitmap was collected; a null from
        // SkinManager is cached too, so it is tried again on the next call.
        if (resource == null || resource.get() == null) {
            resource = new WeakReference<Bitmap>(SkinManager.getBitmap(id));
            bitmapCache.put(id, resource);
            if (resource.get() != null) {
                getSize(id);
            }
        }
        return resource.get();
    }

    public static synchronized int getDimension(final int id) {
        return SkinManager.getDimension(id);
    }

    public static synchronized boolean hasResource(final int id) {
        return SkinManager.hasResource(id);
    }

    public static Integer getWidth(final int id) {
        return getSize(id).first;
    }

    public static Integer getHeight(final int id) {
        return getSize(id).second;
    }

    private static synchronized Pair<Integer, Integer> getSize(final int id) {
        Pair<Integer, Integer> size = sizeCache.get(id);
        if (size == null) {
            Bitmap bitmap = null;
            final WeakReference<Bitmap> resource = bitmapCache.get(id);
            if (resource != null) {
                bitmap = resource.get();
            }
            // A live bitmap gives its real pixel size, otherwise SkinManager supplies it; once
            // cached, the size is not refreshed by a later bitmap load.
            if (bitmap != null) {
                size = Pair.create(bitmap.getWidth(), bitmap.getHeight());
            } else {
                size = SkinManager.getSize(id);
            }
            sizeCache.put(id, size);
        }
        return size;
    }

    @Override
    public void onAppEvent(final AppEvent event) {
    }

    @Override
    public void onConfigChanged(final boolean newConfig) {
    }
}
