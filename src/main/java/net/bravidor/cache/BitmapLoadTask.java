/*
 * Loads one contact's photo off the calling thread. It reads the disk cache first, builds the
 * bitmap from the contact on a miss, then stores the result in BitmapCache's memory cache. The
 * cell is held weakly, and its callback is cleared only while that callback is still this task, so
 * a newer task on a reused cell is left alone.
 */
package net.bravidor.cache;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

import net.bravidor.contact.ContactEntry;
import net.bravidor.util.BackgroundTask;

// Custom async task of bitmap loading
public class BitmapLoadTask extends BackgroundTask<Void, Void, Bitmap> {
    /**
     * Compared by identity in BitmapCache.shouldLoad, and used as the memory-cache key.
     */
    ContactEntry key;
    /**
     * Weak, so a pending load does not keep a scrolled-away cell alive.
     */
    private final WeakReference<FaceCell> targetRef;

    // Constructor
    public BitmapLoadTask (FaceCell target, ContactEntry data) {
        key = data;
        targetRef = new WeakReference<FaceCell>(target);
    }

    // Bitmap resolving
    public static Bitmap resolveBitmap(ContactEntry contact, boolean cacheOnly) {
        Bitmap bitmap = BitmapCache.readFromDisk(contact.getAvatarPath());              //读入硬盘 缓存对象
        if (null == bitmap && !cacheOnly) {
            bitmap = contact.createAvatarBitmap();                                           //无效 就重新读入
            if (bitmap != null) {                                                             //重新读入完成 写入硬盘 缓存对象
                BitmapCache.writeToDisk(contact.getAvatarPath(), bitmap);
            }
        }
        return bitmap;
    }

    @Override
    protected Bitmap doInBackground(final Void... params) {
        return resolveBitmap(key, false);
    }

    /**
     * On cancellation the result is thrown away: the cell is detached, but nothing is cached and
     * nothing is redrawn.
     */
    protected void onBitmapLoaded(Bitmap bitmap) {
        if (targetRef != null) {
            final FaceCell view = targetRef.get();
            if (view != null && view.getCallback() == this) {
                view.setCallback(null);
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        applyResult(bitmap);
    }

    @Override
    protected void onCancelledResult(Bitmap bitmap) {
        onBitmapLoaded(bitmap);
    }

    // Result applying
    protected void applyResult(Bitmap bitmap) {
        // A task cancelled after its work finished still drops its bitmap.
        if (isCancelled()) {
            bitmap = null;
        }
        if (targetRef != null) {
            // Detach this from bitmap container
            final FaceCell view = targetRef.get();
            if (view != null && view.getCallback() == this) {
                view.setCallback(null);
                if (bitmap != null) {
                    view.invalidate();
                }
            }
        }
        // Caching happens even if the cell is gone or now belongs to another task, so the next
        // lookup for this contact is a memory hit.
        if (bitmap != null) {
            BitmapCache.putInMemory(key, bitmap);
        }
    }
}
