/*
 * Copies app files into a timestamped folder on external storage and restores them from the newest
 * such folder. Registered listeners fill two lists, shared-preference file names and other
 * internal file names, and both backup and restore act only on those names. Backup also writes the
 * serialized blacklist to "back_list_backup"; restore reads it back, deletes listed files absent
 * from the backup, then calls notifyAndWait. The static listeners list and ready flag are shared
 * with BackupReadyNotifier.
 */
package net.bravidor.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import net.bravidor.contact.MainController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BackupManager {
    /**
     * Volatile because notifyAndWait polls it on the restoring thread while BackupReadyNotifier
     * sets it on the UI thread.
     */
    static volatile boolean ready = true;
    static List<BackupListener> listeners = new ArrayList<BackupListener>();

    /**
     * Removing first keeps one entry per listener (by equals) and moves a re-registered listener
     * to the end.
     */
    public static void register(final BackupListener listener) {
        listeners.remove(listener);
        listeners.add(listener);
    }

    /**
     * Returns true when no listener names any file; false when storage is not mounted, the folder
     * cannot be created, or any copy or write fails. Listed files missing on the device are
     * skipped, not errors.
     */
    @SuppressWarnings("boxing")
    public static boolean backup(final String dir) {
        final List<String> sharedPrefsFiles = new ArrayList<String>();
        final List<String> otherFiles = new ArrayList<String>();
        for (final BackupListener listener : listeners) {
            listener.collectFiles(sharedPrefsFiles, otherFiles);
        }
        if (sharedPrefsFiles.isEmpty() && otherFiles.isEmpty()) {
            return true;
        }

        if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            return false;
        }

        // For dir "Backup" and current millis 12345 this gives "<external storage>/Backup/12345";
        // findBackup later parses that last part as the timestamp.
        final String path = String.format("%s/%s/%s", Environment.getExternalStorageDirectory(),
            dir, System.currentTimeMillis());
        // mkdirs returns false if the folder already exists, so two backups in the same
        // millisecond make the second one fail.
        if (!new File(path).mkdirs()) {
            return false;
        }

        String srcPath;
        File srcFile;
        srcPath = sharedPrefsDir();
        for (final String file : sharedPrefsFiles) {
            srcFile = new File(srcPath, file);
            if (srcFile.exists() && !FileNameUtils.copyFile(srcFile, new File(path, file))) {
                return false;
            }
        }

        srcPath = internalFilesDir();
        for (final String file : otherFiles) {
            srcFile = new File(srcPath, file);
            if (srcFile.exists() && !FileNameUtils.copyFile(srcFile, new File(path, file))) {
                return false;
            }
        }


        String sourceFileStr = MainController.getBlacklist().serialize();
        File destFile = new File(path, "back_list_backup");
        FileOutputStream fileout = null;
        try {
            fileout = new FileOutputStream(destFile);
            // getBytes uses the platform default charset; restore reads the file with FileReader,
            // which uses the same default.
            fileout.write(sourceFileStr.getBytes());
            fileout.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fileout != null) {
                try {
                    fileout.close();
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
        return false;
        
    }

    /**
     * Returns false when no backup folder is found, a copy fails or the blacklist file cannot be
     * read; on success the device holds exactly the listed files that the backup contains.
     */
    public static boolean restore(final String[] dirs) {
        final File dir = findBackup(dirs);
        if (dir == null) {
            return false;
        }

        final List<String> sharedPrefsFiles = new ArrayList<String>();
        final List<String> otherFiles = new ArrayList<String>();
        for (final BackupListener listener : listeners) {
            listener.collectFiles(sharedPrefsFiles, otherFiles);
        }

        String dstPath, name;
        // Names accepted by xmlFilter are handled as shared-preference files and the rest, through
        // the negating filter, as other files; list returns null on an I/O error, checked below.
        final XmlFileFilter xmlFilter = new XmlFileFilter("xml");
        final String[] sharedPrefs = dir.list(xmlFilter);
        final String[] backupOtherFiles = dir.list(new NegatingFilenameFilter(xmlFilter));
        File srcFile;
        dstPath = sharedPrefsDir();
        if (sharedPrefs != null) {
            for (final String file : sharedPrefs) {
                // Only files that some listener still names are restored; anything else in the
                // backup folder is ignored.
                if (!sharedPrefsFiles.contains(file)) {
                    continue;
                }
                name = FileNameUtils.stripExtension(file);
                srcFile = new File(dir, file);
                if (srcFile.exists()) {
                    // Clearing and committing first empties the cached preferences for this name,
                    // so no old keys survive; the file is then deleted and replaced by the copy.
                    AppHelper.getContext().getSharedPreferences(name, Context.MODE_APPEND)
                            .edit().clear().commit();
                    FileNameUtils.deleteFile(dstPath, file);
                    if (!FileNameUtils
                            .copyFile(srcFile, new File(dstPath, file))) {
                        return false;
                    }
                    // The cached preferences read the copied file again.
                    AppHelper.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
                }
                // Removing the name marks it restored; names left in the list afterwards are
                // absent from the backup and are deleted below.
                sharedPrefsFiles.remove(file);
            }
        }
        final String filesPath = internalFilesDir();
        if (backupOtherFiles != null) {
            for (final String file : backupOtherFiles) {
                if (!otherFiles.contains(file)) {
                    continue;
                }
                srcFile = new File(dir, file);
                if (srcFile.exists()) {
                    FileNameUtils.deleteFile(filesPath, file);
                    if (!FileNameUtils.copyFile(srcFile, new File(filesPath, file))) {
                        return false;
                    }
                }
                otherFiles.remove(file);
            }
        }

        // Only the first line is read and split on '|', so "a|b|c" yields three entries; an empty
        // file clears the blacklist. The blacklist is cleared only after the whole read succeeded,
        // and a read error returns false before any deletion or notification.
        srcFile = new File(dir, "back_list_backup");
        if(srcFile.exists()) {
            BufferedReader input = null;
            try {
                String sCurrentLine;
                final List<String> entries = new ArrayList<String>();
            
                input = new BufferedReader(new FileReader(srcFile));
                if((sCurrentLine = input.readLine()) != null) {
                    String[] strArray = sCurrentLine.split("\\|");
                    for (int i = 0; i < strArray.length; i++) {
                        entries.add(strArray[i]);
                    }
                }
                input.close();
                MainController.getBlacklist().clear();
                for (final String entry : entries) {
                    MainController.getBlacklist().add(entry);
                }
            } catch (Exception e) {
                
                e.printStackTrace();
                return false;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
        // files not present in the backup are removed
        for (final String file : sharedPrefsFiles) {
            FileNameUtils.stripExtension(file);
            FileNameUtils.deleteFile(dstPath, file);
        }
        for (final String file : otherFiles) {
            FileNameUtils.deleteFile(filesPath, file);
        }
        // Blocks until BackupReadyNotifier has run and set ready back to true.
        notifyAndWait();
        return true;
    }

    /**
     * The folder where Android keeps SharedPreferences XML files, under the app's data directory.
     */
    private static String sharedPrefsDir() {
        return AppHelper.getContext().getApplicationInfo().dataDir + "/shared_prefs";
    }

    /**
     * Parses the newest backup folder name as epoch millis and formats it with the device's long
     * date and time formats, joined by a space; null when no backup exists or the name is not a
     * number.
     */
    public static String formatBackupDate(final String[] dirs) {
        final File dir = findBackup(dirs);
        if (dir != null) {
            try {
                final Long timestamp = Long.valueOf(dir.getName());
                final Date date = new Date(timestamp.longValue());
                final DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(AppHelper.getContext());
                final DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(AppHelper.getContext());
                return String.format("%s %s", new Object[] {
                    dateFormat.format(date), timeFormat.format(date)
                });
            }
            catch (final Exception exc) {
                // ignore
            }
        }
        return null;
    }

    /**
     * Scans dirs in order and returns from the first one that holds any subdirectory, so later
     * dirs are searched only when earlier ones hold none. Within it the largest numeric name wins;
     * names that do not parse count as 0, and ties go to the later entry. For entries "foo",
     * "200", "100": "foo" is taken at 0, then "200" replaces it, and "100" loses, so "200" is
     * returned. Null when storage is not mounted or nothing is found.
     */
    @SuppressWarnings("boxing")
    public static File findBackup(final String[] dirs) {
        if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            return null;
        }

        Long timestamp = 0L;
        File dirFile = null;

        for (int i = 0; i < dirs.length; i++) {
            final String dir = dirs[i];

            final String extPath = String.format("%s/%s", Environment.getExternalStorageDirectory(),
                dir);
            final File extDir = new File(extPath);

            if (extDir.exists()) {
                final File entries[] = extDir.listFiles();

                if (entries != null && entries.length > 0) {
                    for (final File item : entries) {
                        if (!item.isDirectory()) {
                            continue;
                        }

                        Long tmpTimestamp = 0L;
                        try {
                            tmpTimestamp = Long.valueOf(item.getName());
                        }
                        catch (final Exception exc) {
                            // ignore
                        }

                        if (tmpTimestamp >= timestamp) {
                            timestamp = tmpTimestamp;
                            dirFile = item;
                        }
                    }

                    if (dirFile != null) {
                        return dirFile;
                    }
                }
            }
        }

        return dirFile;
    }

    /**
     * Absolute path of the app's internal files directory from Context.getFilesDir.
     */
    private static String internalFilesDir() {
        return AppHelper.getContext().getFilesDir().getAbsolutePath();
    }

    /**
     * ready is cleared before the notifier is posted; in the other order the notifier could set it
     * true first and this loop would then wait forever. Each listener gets setBackupPaused(false)
     * on this thread, then setBackupPaused(true) from the notifier, and this thread polls every
     * 250 ms until that has happened.
     */
    private static void notifyAndWait() {
        ready = false;

        for (final BackupListener listener : listeners) {
            listener.setBackupPaused(false);
        }

        AppHelper.postOnUiThread(new BackupReadyNotifier(), null);

        // waiting for BackupReadyNotifier to reset "ready" flag to true
        while (!ready) {
            AppHelper.sleep(250L);
        }
    }
}
