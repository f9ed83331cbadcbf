/*
 * Opens the shared disk cache in the background under the manager's lock, then clears the
 * initializing flag and wakes threads waiting for it.
 */
package net.bravidor.favorites;

import java.io.File;
import java.io.IOException;

import net.bravidor.engine.AsyncTask;
import net.bravidor.engine.DiskLruCache;

class FacesImageManager$InitDiskCacheTask extends AsyncTask<File, Void, Void> {
    
    final FacesImageManager manager;
    
    FacesImageManager$InitDiskCacheTask(FacesImageManager manager) {
        this.manager = manager;
    }
    
    @Override
    protected Void doInBackground(File... params) {
        synchronized (FacesImageManager.lock) {
            File cacheDir = params[0];
            // Opens a cache only when none exists or the previous one is closed. If opening throws
            // IOException, the field is left unchanged.
            if (FacesImageManager.diskCache == null || FacesImageManager.diskCache.isClosed()) {
                if (cacheDir != null) {
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    try {
                        // The final argument is 20 * 1024 * 1024 = 20,971,520 bytes, that is 20
                        // MiB.
                        FacesImageManager.diskCache = DiskLruCache.open(cacheDir, 1, 1, 20 * 1024 * 1024);
                    } catch (final IOException e) {
                    }
                }
            }
            // Cleared even when opening failed or cacheDir was null. Otherwise readFromDisk and
            // removeFromDisk would wait for good.
            FacesImageManager.diskCacheInitializing = false;
            FacesImageManager.lock.notifyAll();
        }
        return null;
    }
    
    
}
