/*
 * Manages avatar bitmaps for favourite faces in two tiers: an in-memory map keyed by face, and a
 * disk cache opened asynchronously at construction. getBitmap checks memory first, then either
 * reads the disk synchronously or attaches a worker task to the grid item view, which fills both
 * tiers when it finishes. Bitmaps pushed out of the memory map are recycled, or, on Honeycomb and
 * later, kept in a soft-referenced pool that readFromDisk reuses for decoding into. All state is
 * static, so each new manager replaces the map and pool, and disk access is serialised on lock.
 */
package net.bravidor.favorites;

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

import net.bravidor.data.DataFavorites$GroupFaces$Face;
import net.bravidor.engine.AsyncTask;
import net.bravidor.engine.BitmapManager;
import net.bravidor.engine.DiskLruCache;
import net.bravidor.engine.DiskLruCache$Editor;
import net.bravidor.engine.DiskLruCache$Snapshot;
import net.bravidor.engine.AppHelper;

public class FacesImageManager {

    /**
     * Guards diskCache and diskCacheInitializing. Readers and removers wait on it until
     * InitDiskCacheTask calls notifyAll.
     */
    static final Object lock = new Object();
    
    static DiskLruCache diskCache;
    /**
     * Starts true, so disk readers block until the init task has run, whether or not opening
     * succeeded.
     */
    static boolean diskCacheInitializing = true;
   
    /**
     * A null value, stored by evict or cancelLoad, reads as a miss in getCachedBitmap.
     */
    private static Map<DataFavorites$GroupFaces$Face, Bitmap> bitmapCache;
    /**
     * Soft references to bitmaps displaced from the map, kept for inBitmap reuse. Before Honeycomb
     * it stays null, and displaced bitmaps are recycled at once.
     */
    private static Set<SoftReference<Bitmap>> reusableBitmaps;

    public FacesImageManager(String dirName) {
        // Initial capacity is 64. Because the field is static, each construction replaces the
        // shared map.
        bitmapCache = new HashMap<DataFavorites$GroupFaces$Face, Bitmap>(64);
        if(AppHelper.hasHoneycomb()) {
            reusableBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());
        }
        // Opening is asynchronous; disk reads and removals block on lock until the task clears the
        // initializing flag.
        new FacesImageManager$InitDiskCacheTask(this).execute(getCacheDir(dirName));
    }

    public void clearDiskCache() {
        // Runs under lock so it cannot overlap a read or write. Failures are ignored, and
        // diskCache keeps its reference.
        synchronized (lock) {
            if(diskCache != null) {
                try {
                    diskCache.delete();
                } catch (Exception e) {
                }
            }
        }
    }
    
    /**
     * Recycles every bitmap in the memory map and every pooled bitmap still reachable, then
     * empties both. Iterating the pool holds the synchronized set's own monitor, which such a set
     * requires for iteration.
     */
    public void clearBitmaps() {
        for(Bitmap bmp : bitmapCache.values()) {
            BitmapManager.recycle(bmp);
        }
        bitmapCache.clear();
        if(reusableBitmaps != null) {
            synchronized (reusableBitmaps) {
                Iterator<SoftReference<Bitmap>> rbi = reusableBitmaps.iterator();
                Bitmap bmp;
                while(rbi.hasNext()) {
                    bmp = rbi.next().get();
                    if(bmp != null) BitmapManager.recycle(bmp);
                    rbi.remove();
                }
            }
        }
    }
    
    //  BITMAP MANAGEMENT
    
    public static Bitmap getBitmap(DataFavorites$GroupFaces$Face face, FavoritesGridView$ItemViewFace view, boolean sync) {
        // Returns the in-memory bitmap if there is one. On a miss where a load should start, a
        // sync call reads the disk cache only and caches any hit. If that misses, or sync is
        // false, a worker task is attached to the view and null is returned. If the view is
        // already loading this face, null is returned and no new task starts.
        Bitmap bmp = null;
        if(face != null && face.hasAvatar()){
            bmp = getCachedBitmap(face);
            // shouldStartLoad may cancel the view's task for a different face as a side effect.
            if(bmp == null && shouldStartLoad(face, view)) {
                if(sync) {
                    bmp = FacesImageManager$BitmapWorkerTask.fetchBitmap(face, true);
                    if(bmp != null) {
                        putBitmap(face, bmp);
                        return bmp;
                    }
                }
                if(bmp == null) {
                    FacesImageManager$BitmapWorkerTask task = new FacesImageManager$BitmapWorkerTask(view, face);
                    // Requires a non-null view at this point, because setTask is called directly
                    // on it.
                    view.setTask(task);
                    // Runs on the thread pool executor, so several avatars can load in parallel.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
        return bmp;
    }
    
    /**
     * Removes the disk entry, waiting for initialization, then stores null so the old bitmap goes
     * to the pool or is recycled.
     */
    public static void evict(DataFavorites$GroupFaces$Face face) {
        removeFromDisk(face.getAvatarFileName());
        putBitmap(face, null);
    }
    
    public static Bitmap getCachedBitmap(DataFavorites$GroupFaces$Face face) {
        return bitmapCache.get(face);
    }
    
    public static void cancelLoad(DataFavorites$GroupFaces$Face face, FavoritesGridView$ItemViewFace view) {
        // If a task is attached, it is cancelled and the memory entry is left alone; otherwise the
        // face's memory entry is cleared.
        FacesImageManager$BitmapWorkerTask task = view.getTask();
        if (task != null) {
            task.cancel(true);
        } else if(face != null) {
            putBitmap(face, null);
        }
    }
    

    private static void putBitmap(DataFavorites$GroupFaces$Face face, Bitmap bmp) {
        // Null is allowed. The displaced bitmap is retired only if it is a different object, so
        // putting the same bitmap again never recycles the one just stored.
        Bitmap old = bitmapCache.put(face, bmp);
        if(old != null && old != bmp) {
            if(reusableBitmaps != null) {
                reusableBitmaps.add(new SoftReference<Bitmap>(old));
            } else {
                BitmapManager.recycle(old);
            }
        }
    }

    // Entry points for FacesImageManager$BitmapWorkerTask
    static void storeOnDisk(String key, Bitmap bitmap) {
        writeToDisk(key, bitmap);
    }

    static void cacheBitmap(DataFavorites$GroupFaces$Face face, Bitmap bmp) {
        putBitmap(face, bmp);
    }
    
    private static boolean shouldStartLoad(DataFavorites$GroupFaces$Face face, FavoritesGridView$ItemViewFace view) {
        // Returns false only when the view's uncancelled task already loads this exact face
        // object, compared by reference. A live task for another face is cancelled, and true is
        // returned.
        boolean res = true;
        FacesImageManager$BitmapWorkerTask task = getWorkerTask(view);
        if (task != null && !task.isCancelled()) {
            DataFavorites$GroupFaces$Face taskFace = task.face;
            if (taskFace != null && taskFace == face) {
                // The same face is being loaded, so don't re-start it
                res = false;
           } else {
                task.cancel(true);
           }
        }
        return res;
    }
    
    private static FacesImageManager$BitmapWorkerTask getWorkerTask(FavoritesGridView$ItemViewFace imageView) {
        return imageView != null ? imageView.getTask() : null;
    }
    
    
    // DISK CACHE

    private static void removeFromDisk(String key)  {
        synchronized (lock) {
            // The loop re-checks the flag after each wakeup; an interrupt is swallowed and the
            // wait goes on.
            while (diskCacheInitializing) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (diskCache != null) {
                try {
                    diskCache.remove(key);
                } catch (Exception e) {
                }  
            }
        }
    }
    
    private static void writeToDisk(String key, Bitmap bitmap) {
        // Does not wait for initialization. The worker reaches this only after readFromDisk has
        // waited, so a null diskCache here means opening failed and the bitmap is not stored.
        synchronized (lock) {
            if (diskCache != null) {
                OutputStream out = null;
                try {
                    // An existing entry is kept as it is; only its snapshot stream is closed.
                    DiskLruCache$Snapshot snapshot = diskCache.get(key);
                    if (snapshot == null) {
                        DiskLruCache$Editor editor = diskCache.edit(key);
                        if (editor != null) {
                            out = editor.newOutputStream(0);
                            // PNG is lossless, so the quality value 100 has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            // Commits before closing; if an exception skips this close, the
                            // finally block closes the stream.
                            editor.commit();
                            out.close();
                        }
                    } else {
                        snapshot.getInputStream(0).close();
                    }
                } catch (Exception e) {
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }
    

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static Bitmap readFromDisk(String key) {
        // Waits for initialization, then decodes the entry. It returns null on a miss, when no
        // cache is open, or on IOException.
        Bitmap bitmap = null;
        synchronized (lock) {
            while (diskCacheInitializing) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (diskCache != null) {
                InputStream inputStream = null;
                try {
                    DiskLruCache$Snapshot snapshot = diskCache.get(key);
                    if (snapshot != null) {
                        inputStream = snapshot.getInputStream(0);
                        if (inputStream != null) {
                            // Decoding by file descriptor relies on the snapshot stream being a
                            // FileInputStream.
                            final FileDescriptor fd = ((FileInputStream) inputStream).getFD();
                            BitmapFactory.Options options = null;
                            if (AppHelper.hasHoneycomb()) {
                                options = new BitmapFactory.Options();
                                // The first pass only reads the size into outWidth and outHeight,
                                // which canReuse needs to pick a pooled bitmap.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFileDescriptor(fd, null, options);
                                // Sample size 1 means no downsampling, so the full-size image is
                                // decoded.
                                options.inSampleSize = 1; 
                                options.inJustDecodeBounds = false;
                                // inBitmap needs a mutable target. A mutable result can also join
                                // the pool later.
                                options.inMutable = true;
                                final Bitmap inBitmap = findReusableBitmap(options);
                                if (inBitmap != null) {
                                    options.inBitmap = inBitmap;
                                }
                            }
                            // Before Honeycomb, options is null and a fresh bitmap is decoded
                            // without reuse.
                            bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
                        }
                    }
                } catch (final IOException e) {
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            return bitmap;
        }
    }
    
    private static File getCacheDir(String dirName) {
        return AppHelper.getContext().getDir(dirName, Context.MODE_PRIVATE);
    } 
    
    static int bytesPerPixel(Bitmap.Config config) {
        // A null or unlisted config counts as 1 byte. For example, ARGB_8888 gives 4.
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
       }
        return 1;
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    static boolean canReuse(Bitmap candidate, BitmapFactory.Options targetOptions) {
        // From KitKat, a candidate fits if its allocation holds the new pixels, sized with the
        // candidate's config. For example, a 100x100 image into an ARGB_8888 bitmap needs
        // 100*100*4 = 40,000 bytes. Earlier releases require exactly equal width and height.
        boolean arr[] = {true};
        if(AppHelper.hasKitKat()) {
            int width = targetOptions.outWidth ;
            int height = targetOptions.outHeight ;
            int byteCount = width * height * bytesPerPixel(candidate.getConfig());
            arr[0] = (byteCount <= candidate.getAllocationByteCount());
        } else {
            arr[0] = candidate.getWidth() == targetOptions.outWidth && candidate.getHeight() == targetOptions.outHeight;
        }
        return arr[0];
    }

    private static Bitmap findReusableBitmap(BitmapFactory.Options options) {
        Bitmap bitmap = null;
        // Takes the first mutable pooled bitmap that fits and removes it from the pool. Entries
        // that were collected or are immutable are dropped along the way. Returns null if none
        // fits.
        if (reusableBitmaps != null && !reusableBitmaps.isEmpty()) {
            synchronized (reusableBitmaps) {
                Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();
                Bitmap item;
                while (iterator.hasNext()) {
                    item = iterator.next().get();
                    if (null != item && item.isMutable()) {
                        if (canReuse(item, options)) {
                            bitmap = item;
                            iterator.remove();
                            break;
                        }
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
        return bitmap;
    }
    
}
