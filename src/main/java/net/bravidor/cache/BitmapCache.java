/*
 * Keeps contact photo bitmaps in two levels: an in-memory map keyed by contact, and an LRU disk
 * cache of PNG files keyed by avatar path. loadBitmap returns memory hits directly. Otherwise it
 * reads the disk cache or starts a BitmapLoadTask bound to the cell, which later calls
 * putInMemory. From Honeycomb on, bitmaps replaced in memory are kept as soft references so later
 * decodes can reuse them through inBitmap; on older releases they are recycled. Disk access is
 * serialized on sLock, and reads wait until DiskCacheOpenTask has finished opening the cache.
 */
package net.bravidor.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.bravidor.contact.ContactEntry;
import net.bravidor.util.AppHelper;
import net.bravidor.util.BackgroundTask;
import net.bravidor.util.BitmapUtils;
import com.jakewharton.disklrucache.DiskLruCache;

// Bitmap memory/disk cache
public class BitmapCache {
    /**
     * Set by DiskCacheOpenTask and stays null if opening failed, in which case disk reads, writes
     * and removals are skipped. Every read or change of it here happens while holding sLock.
     */
    static DiskLruCache sDiskCache;

    /**
     * A key mapped to null counts as a miss in getCached; putInMemory with null is how an entry's
     * bitmap is dropped.
     */
    private static Map<ContactEntry, Bitmap> sMemoryCache;
    /**
     * Soft references to bitmaps replaced in memory, offered to the decoder as inBitmap targets.
     * Before Honeycomb it stays null, which makes putInMemory recycle replaced bitmaps instead.
     */
    private static Set<SoftReference<Bitmap>> reusableBitmaps;

    /**
     * Guards sDiskCache and sDiskCacheLoading, and is the monitor that readers wait on until the
     * open task calls notifyAll.
     */
    final static Object sLock = new Object();
    /**
     * Starts true, so reads and removals block until the open task has run, whether or not opening
     * succeeded.
     */
    static boolean sDiskCacheLoading = true;

    // Constructor
    public BitmapCache(String dirName) {
        // The disk cache opens in the background. Until it finishes, reads and removals block on
        // sLock, while writeToDisk returns without writing.
        sMemoryCache = new HashMap<ContactEntry, Bitmap>(64);
        if (AppHelper.isHoneycombOrLater()) {
            // Even in a synchronized set, iteration needs an explicit lock on the set, as taken in
            // findReusableBitmap and clear.
            reusableBitmaps = Collections.synchronizedSet(
                    new HashSet<SoftReference<Bitmap>>());
        }
        // Open disk cache
        new DiskCacheOpenTask(this).execute(getCacheDir(dirName));
    }

    // Bytes per pixel calculation
    static int getBytesPerPixel(Bitmap.Config config) {
        // Used by canReuse to size a decode target. For example, ARGB_8888 gives 4 and RGB_565 or
        // ARGB_4444 give 2, while ALPHA_8, null or any other config give 1.
        int sz = 1;
        if (config == Bitmap.Config.ARGB_8888) {
            sz = 4;
        } else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
            sz = 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            sz = 1;
        }
        return sz;
    }

    // This method iterates through the reusable bitmaps, looking for one to use for inBitmap:
    private static Bitmap findReusableBitmap(BitmapFactory.Options options) {
        Bitmap bitmap = null;
        // Before Honeycomb the set is null, so nothing is found and the decoder allocates a fresh
        // bitmap.
        if (reusableBitmaps != null && !reusableBitmaps.isEmpty()) {
            synchronized (reusableBitmaps) {
                final Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();
                while (iterator.hasNext()) {
                    final Bitmap item = iterator.next().get();
                    // Only mutable bitmaps can serve as inBitmap. Immutable ones and references
                    // the collector has cleared are removed from the set as the scan passes them.
                    if (item != null && item.isMutable()) {
                        // Check to see it the item can be used for inBitmap
                        if (canReuse(item, options)) {
                            bitmap = item;
                            // Remove from reusable set so it can't be used again
                            iterator.remove();
                            break;
                        }
                    } else {
                        // Remove from the set if the reference has been cleared
                        iterator.remove();
                    }
                }
            }
        }
        return bitmap;
    }

    // Load bitmap
    public static Bitmap loadBitmap(ContactEntry contact, FaceCell view, boolean diskOnly) {
        // Returns a bitmap only on a memory hit or, with diskOnly, on a synchronous disk hit.
        // Otherwise it returns null and any started task later fills the memory cache and
        // invalidates the cell. Contacts without a photo get null.
        Bitmap bitmap = null;
        // Only contacts with a photo
        if (contact != null && contact.hasPhoto()) {
            // Check memory cache
            bitmap = getCached(contact);
            // Start an async task if bitmap is not cached in memory
            if (null == bitmap && shouldLoad(contact, view)) {
                // Resolve synchronously from disk
                if (diskOnly) {
                    // With diskOnly the read never builds the photo from the contact; a disk miss
                    // falls through to starting the background task.
                    bitmap = BitmapLoadTask.resolveBitmap(contact, true);
                    if (bitmap != null) {
                        putInMemory(contact, bitmap);
                        return bitmap;
                    }
                }
                if (bitmap == null) {
                    // The task is stored on the cell so that shouldLoad and cancelLoad can find
                    // it, and so the task can tell whether the cell still belongs to it. The view
                    // must not be null at this point.
                    final BitmapLoadTask task = new BitmapLoadTask(view, contact);
                    view.setCallback(task);
                    // Support parallel task execution
                    task.executeOnExecutor(BackgroundTask.DUAL_THREAD_EXECUTOR);
                }
            }
        }
        return bitmap;
    }

    private static BitmapLoadTask getTask(FaceCell view) {
        // A null view yields no task, so shouldLoad then asks for a load.
        return view != null ? view.getCallback() : null;
    }

    // Clear photos
    public static void evict(ContactEntry contact) {
        // Waits for the disk cache to finish opening before removing the entry. The null put then
        // moves the old bitmap to the reusable set or recycles it.
        removeFromDisk(contact.getAvatarPath());
        putInMemory(contact, null);
    }

    // Add the replaced bitmap to a SoftReference set for possible use with inBitmap later
    static void putInMemory(ContactEntry contact, Bitmap bitmap) {
        // put returns the previous value. Putting the same bitmap again leaves it alone rather
        // than recycling a bitmap that is still stored.
        final Bitmap item = sMemoryCache.put(contact, bitmap);
        if (item != null && item != bitmap) {
            if (reusableBitmaps != null) {
                // Held softly, so the collector can still reclaim it if no decode reuses it first.
                reusableBitmaps.add(new SoftReference<Bitmap>(item));
            } else {
                // Before Honeycomb nothing is reused, so the old bitmap is freed at once.
                BitmapUtils.recycle(item);
            }
        }
    }

    // Close disk cache
    public void flush() {
        // Closing under sLock keeps the close from overlapping a read or write. A later
        // DiskCacheOpenTask would reopen the cache, since it checks isClosed. Close errors are
        // ignored.
        synchronized (sLock) {
            if (sDiskCache != null) {
                try {
                    sDiskCache.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    // Cache clearing
    public void clear() {
        // Recycles every bitmap in memory, then every reusable bitmap still reachable, and empties
        // both collections. The disk cache is left as it is.
        for (final Bitmap item : sMemoryCache.values()) {
            BitmapUtils.recycle(item);
        }
        sMemoryCache.clear();
        if(reusableBitmaps!=null) {
            synchronized (reusableBitmaps) {
                final Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();
                while (iterator.hasNext()) {
                    final Bitmap item = iterator.next().get();
                    if (item != null) {
                        BitmapUtils.recycle(item);
                    }
                    iterator.remove();
                }
            }
        }
    }

    // Cancel loading to cell or contact
    public static void cancelLoad(ContactEntry contact, FaceCell view) {
        // The view must not be null. If the cell has a task, that task is cancelled. If it has
        // none, the contact's entry is set to null so its old bitmap is released.
        BitmapLoadTask task = view.getCallback();
        if (task != null) {
            task.cancel(true);
        } else if (contact != null) {
            putInMemory(contact, null);
        }
    }

    // Bitmap reusing
    @TargetApi(Build.VERSION_CODES.KITKAT)
    static boolean canReuse(Bitmap candidate, BitmapFactory.Options targetOptions) {
        // From KitKat on, the decoder can write into any buffer that is large enough, so the check
        // compares bytes; earlier releases need identical dimensions. Example: a 96x96 target with
        // an ARGB_8888 candidate needs 96*96*4 = 36,864 bytes. A candidate allocated at 100x100
        // (40,000 bytes) therefore passes on KitKat but fails on earlier releases.
        boolean ok = true;
        // Сalculation of the required number of bytes for the Bitmap
        if (AppHelper.isKitKatOrLater()){
            int width = targetOptions.outWidth;
            int height = targetOptions.outHeight;
            // Bytes per pixel come from the candidate's config, because that is the buffer the
            // decoder will write into.
            int bytesPerPixel = getBytesPerPixel(candidate.getConfig());
            int size = width * height * bytesPerPixel;
            // Check the size of the resulting buffer and instance selected from the cache
            ok = (size <= candidate.getAllocationByteCount());
        } else if (candidate.getWidth() != targetOptions.outWidth
                || candidate.getHeight() != targetOptions.outHeight) {
            ok = false;
        }
        return ok;
    }

    /**
     * Returns null both for contacts never loaded and for those whose entry was set to null
     * through putInMemory.
     */
    public static Bitmap getCached(ContactEntry contact) {
        return sMemoryCache.get(contact);
    }

    private static boolean shouldLoad(ContactEntry contact, FaceCell view) {
        // A live task for this very contact object, compared by identity, means no new load is
        // needed. A live task for a different contact is cancelled so the cell can be reused, and
        // a new load is wanted. A cancelled task counts as none.
        BitmapLoadTask task = getTask(view);
        if (task != null && !task.isCancelled()) {
            final ContactEntry key = task.key;
            if (key != null && key == contact) {
                return false;
            } else {
                task.cancel(true);
            }
        }
        return true;
    }

    // Disk cache
    private static void removeFromDisk(String filename) {
        synchronized (sLock) {
            // wait releases sLock so the open task can take it. The loop checks the flag again
            // after each wakeup, and interrupts are swallowed so waiting goes on.
            while (sDiskCacheLoading) {
                try {
                    sLock.wait();
                } catch (InterruptedException ignored) {
                }
            }
            if (sDiskCache != null) {
                try {
                    sDiskCache.remove(filename);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Unlike reads and removals, this does not wait for the open task; if the cache is not open
     * yet, the bitmap is simply not written.
     */
    static void writeToDisk(String key, Bitmap bitmap) {
        synchronized (sLock) {
            if (sDiskCache == null) {
                return;
            }
            try {
                final DiskLruCache.Snapshot snapshot = sDiskCache.get(key);
                // An existing entry is kept: its stream is closed to release the snapshot and
                // nothing is written, so the first write for a key wins.
                if (snapshot != null) {
                    snapshot.getInputStream(0).close();
                    return;
                }
                final DiskLruCache.Editor editor = sDiskCache.edit(key);
                // edit returns null while another edit of the same key is in progress, and this
                // write is then dropped.
                if (editor == null) {
                    return;
                }
                OutputStream out = null;
                try {
                    out = editor.newOutputStream(0);
                    // PNG is lossless, so the quality value of 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    editor.commit();
                    out.close();
                } catch (Exception ignored) {
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    // Load bitmap from disk cache
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static Bitmap readFromDisk(String filename) {
        // Returns null on a miss, on a read failure, or when the disk cache could not be opened.
        Bitmap bitmap = null;
        synchronized (sLock) {
            while (sDiskCacheLoading) {
                try {
                    sLock.wait();
                } catch (InterruptedException ignored) {
                }
            }
            // Cache read
            if (sDiskCache != null) {
                InputStream in = null;
                try {
                    final DiskLruCache.Snapshot snapshot = sDiskCache.get(filename);
                    if (snapshot != null) {
                        in = snapshot.getInputStream(0);
                    } else {
                        return null;
                    }
                    if (in == null) {
                        return null;
                    }
                    // The file descriptor lets the same entry be decoded twice, once for bounds
                    // and once for pixels. The cast expects the snapshot stream to be a
                    // FileInputStream.
                    final FileDescriptor fd = ((FileInputStream) in).getFD();
                    // Decode into a reusable bitmap where supported
                    if (AppHelper.isHoneycombOrLater()) {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        // The bounds-only pass fills outWidth and outHeight, which canReuse needs
                        // to choose a target bitmap.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFileDescriptor(fd, null, options);
                        // Decodes at full size, so the result has the stored dimensions.
                        options.inSampleSize = 1;
                        options.inJustDecodeBounds = false;
                        // inMutable is required for decoding into inBitmap. It also lets this
                        // bitmap qualify for reuse once it is replaced in memory.
                        options.inMutable = true;
                        // Try to find a bitmap to use for inBitmap
                        Bitmap inBitmap = findReusableBitmap(options);
                        if (inBitmap != null) {
                            options.inBitmap = inBitmap;
                        }
                        bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
                    } else {
                        bitmap = BitmapFactory.decodeFileDescriptor(fd, null, null);
                    }
                } catch (IOException ignored) {
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return bitmap;
    }

    // Getting specified directory
    private static File getCacheDir(String uniqueName) {
        // getDir returns an app-private directory in internal storage and creates it if it is
        // missing.
        File cacheDir = AppHelper.getContext().getDir(uniqueName,Context.MODE_PRIVATE);
        return cacheDir;
    }
}
