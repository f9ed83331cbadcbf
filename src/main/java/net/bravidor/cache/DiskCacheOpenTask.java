/*
 * Opens the shared disk cache in the background, under BitmapCache's lock, in the directory passed
 * as the first argument. It then clears the loading flag and wakes the threads waiting on that
 * lock, even when opening fails.
 */
package net.bravidor.cache;

import java.io.File;
import java.io.IOException;

import net.bravidor.util.BackgroundTask;
import com.jakewharton.disklrucache.DiskLruCache;

class DiskCacheOpenTask extends BackgroundTask<File, Void, Void> {
    final BitmapCache cache;

    DiskCacheOpenTask(BitmapCache cache) { this.cache = cache; }

    @Override
    protected Void doInBackground(File... params) {
        synchronized (BitmapCache.sLock) {
            final File cacheDir = params[0];
            if (BitmapCache.sDiskCache == null || BitmapCache.sDiskCache.isClosed()) {
                if (cacheDir != null) {
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    try {
                        // Uses app version 1, one value per entry and a limit of 20 << 20 =
                        // 20,971,520 bytes; if opening fails, sDiskCache stays null.
                        BitmapCache.sDiskCache = DiskLruCache.open(cacheDir, 1, 1, 20 << 20);  // 20Mb
                    } catch (IOException ignored) {}
                }
            }
            BitmapCache.sDiskCacheLoading = false;
            BitmapCache.sLock.notifyAll();
            return null;
        }
    }
}
