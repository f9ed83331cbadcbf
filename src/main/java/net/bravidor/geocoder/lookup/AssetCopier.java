/*
 * Copies every file listed at the root of the app's assets into a "geo" directory. It uses the
 * app's external files directory when external storage is mounted and internal storage otherwise.
 * Copying happens only on the call that newly creates that directory; if the directory already
 * exists or cannot be made, the method returns without copying. Failures are logged and skipped
 * file by file, and errors from closing streams are ignored.
 */
package net.bravidor.geocoder.lookup;

import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.bravidor.analytics.LevelLogger;
import net.bravidor.util.AppHelper;

public class AssetCopier {

    private static final String TAG = AssetCopier.class.getSimpleName();

    public static void copyAssets() {

        final AssetManager assetManager = AppHelper.getContext().getAssets();
        File dir;
        if (isExternalStorageMounted()) {
            // first: check the rest of disk-space. If it less than 2M do not do anything.
            if (getAvailableSpaceMb() < 2) {
                LevelLogger.error(TAG, "SD card room space lack");
                return;
            }

            File ESdir = AppHelper.getContext().getExternalFilesDir(null);
            // second: create the dir; if it already exists, the assets were copied before.
            String home = (ESdir == null) ? (AppHelper.getContext().getFilesDir().getPath() + "/geo")
                    : (ESdir + "/geo");
            dir = new File(home);
            if (dir.exists() || !dir.mkdir()) {
                return;
            }
        } else {
            // second: create the dir; if it already exists, the assets were copied before.
            String home = AppHelper.getContext().getFilesDir().getPath() + "/geo";
            dir = new File(home);
            if (dir.exists() || !dir.mkdir()) {
                return;
            }

        }
        String[] files = null;
        String fileName;
        try {
            // An empty path lists the asset root. On failure files stays null and the loop below
            // is skipped.
            files = assetManager.list("");
        } catch (IOException e) {
            LevelLogger.error(TAG, "Failed to get asset file list.");
        }
        if (files != null) {
            for (String asset : files) {
                InputStream in = null;
                OutputStream out = null;

                // Each asset has its own try, so an entry that cannot be opened or written is
                // logged and the remaining assets are still copied.
                try {
                    in = assetManager.open(asset);
                    fileName = asset;
                    File outFile = new File(dir, fileName);
                    out = new FileOutputStream(outFile);
                    copyStream(in, out);
                } catch (IOException e) {
                    LevelLogger.error(TAG, "Failed to copy asset file: " + asset);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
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

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Only the count read on each pass is written, so a final partial buffer, say 300 of 1024
        // bytes, is not padded.
        byte[] buffer = new byte[1024];
        int read;

        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /* get available space on external storage, in MB */
    private static long getAvailableSpaceMb() {
        long availableSpare = 0;

        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = stat.getBlockSize();
            // Integer division rounds down: 1000 free blocks of 4096 bytes give 4096000 / 1024 =
            // 4000, then 4000 / 1024 = 3 MB.
            availableSpare = (stat.getAvailableBlocks() * blockSize / 1024 / 1024);
        } catch (Exception e) {
        }

        return availableSpare;
    }
}
