package net.bravidor.util;

import net.bravidor.analytics.HashUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers of the backups, the caches and the saved state. */
public final class FileNameUtils {

    private FileNameUtils() {
    }

    /** The name without its last extension: "ring.ogg" gives "ring". */
    public static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** A file name as the app shows it: without its extension. */
    public static String formatFileName(String name) {
        return name == null ? "" : stripExtension(name);
    }

    /** The name of the file that caches the address: the address's MD5 in hex. */
    public static String toFileName(String url) {
        return HashUtil.hash(url);
    }

    /** True when the path names an existing, non-empty file. */
    public static boolean verifyFile(String path) {
        File file = new File(path == null ? "" : path);
        return file.isFile() && file.length() > 0;
    }

    public static boolean deleteFile(String dir, String name) {
        return new File(dir, name).delete();
    }

    /** Deletes the files in the folder; the folder stays. */
    public static void clearDirectory(String dir) {
        File[] files = new File(dir).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    /** Copies the file over the target; false when it could not be copied whole. */
    public static boolean copyFile(File from, File to) {
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Renames the file, or copies and deletes it where renaming fails. */
    public static boolean moveFile(File from, File to) {
        if (!from.exists()) {
            return false;
        }
        return from.renameTo(to) || (copyFile(from, to) && from.delete());
    }
}
