/*
 * Copies the preference and data files named by registered clients, plus the black list, into a
 * timestamped folder on external storage, and restores them from the newest such folder. Both
 * directions first ask every client for its file names, so only names some client lists are
 * copied. After a restore, listed names absent from the backup are cleared, then clients are
 * switched not ready and back to ready through a posted runnable while the restoring thread waits.
 */
package net.bravidor.engine;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.bravidor.data.DataManager;

public class BackupRestoreManager {
    public interface Client {
        void setReady(boolean ready);
        void collectItems(List<String> listPrefs, List<String> listFiles);
    }
    
    static List<Client> clients = new ArrayList<>();
    static volatile boolean ready = true;

    /**
     * Removing first keeps each client in the list once and moves a re-added client to the end,
     * which sets the order collectItems is called in.
     */
    public static void addClient(Client client) {
        clients.remove(client);
        clients.add(client);
    }

    public static boolean backup(String backupFolderName) {
        List<String> listPrefs = new ArrayList<>();
        List<String> listFiles = new ArrayList<>();
        for (Client client : clients) {
            client.collectItems(listPrefs, listFiles);
        }
        if (listPrefs.isEmpty() && listFiles.isEmpty()) {
            return true;
        }
        if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            return false;
        }
        // The last path part is the current time in milliseconds, which findLatestBackup and
        // getBackupDate parse back.
        String baseFolderPath = String.format( "%s/%s/%s", Environment.getExternalStorageDirectory(), backupFolderName, String.valueOf(System.currentTimeMillis()));
        // mkdirs also fails when the folder already exists, so a second backup in the same
        // millisecond returns false.
        if (!new File(baseFolderPath).mkdirs()) {
            return false;
        }
        // backup shared preferences file
        String sharedPrefFolderPath = sharedPrefsDir();

        for (String prefFileName : listPrefs) {
            File srcFile = new File(sharedPrefFolderPath, prefFileName);
            // Listed files that do not exist are skipped; a failed copy returns false at once and
            // leaves the partial backup folder behind.
            if (srcFile.exists()) {
                File destFile = new File(baseFolderPath, prefFileName);
                if (!FS.copyFile(srcFile, destFile)) {
                    return false;
                }
            }
        }
        // backup files
        String filesFolderPath = filesDir();
        for (String fileName : listFiles) {
            File srcFile = new File(filesFolderPath, fileName);
            if (srcFile.exists()) {
                File destFile = new File(baseFolderPath, fileName);
                if (!FS.copyFile(srcFile, destFile)) {
                    return false;
                }
            }
        }
        // backup black list
        String blackListString = DataManager.getBlackList().toBackupString();
        File blackListFile = new File(baseFolderPath, "back_list_backup");
        try (FileOutputStream stream = new FileOutputStream(blackListFile)) {
            stream.write(blackListString.getBytes());
            stream.close();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static boolean restore(String[] backupFolderNames) {
        File restoreFolder = findLatestBackup(backupFolderNames);
        if (restoreFolder == null) {
            return false;
        }
        List<String> allSharedPrefsFiles = new ArrayList<>();
        List<String> allAppDataFiles = new ArrayList<>();
        for (Client client : clients) {
            client.collectItems(allSharedPrefsFiles, allAppDataFiles);
        }
        FS.ExtensionFileFilter upmFilter = new FS.ExtensionFileFilter("xml");          // shared preferences
        FS.InvertedFileFilter pfilter = new FS.InvertedFileFilter(upmFilter);
        // Files the xml extension filter accepts are treated as preferences and every other entry,
        // including the black list file, as data files; each group is still limited to names the
        // clients list.
        String[] prefFileNames = restoreFolder.list(upmFilter);
        String[] appDataFiles = restoreFolder.list(pfilter);
        String destSharedPrefsDir = sharedPrefsDir();

        for (String vpFileName : prefFileNames) {
            // only restore the preference files that the clients back up
            if (!allSharedPrefsFiles.contains(vpFileName)) {
                continue;
            }
            String prefsName = FS.removeExtension(vpFileName);
            // The preferences are cleared through the SharedPreferences API and committed before
            // the file on disk is deleted and overwritten by the backup copy.
            AppHelper.getContext().getSharedPreferences(prefsName, Context.MODE_APPEND).edit().clear().commit();
            File backupFile = new File(restoreFolder, vpFileName);
            if (backupFile.exists()) {
                FS.deleteFile(destSharedPrefsDir, vpFileName);
                if (!FS.copyFile(backupFile, new File(destSharedPrefsDir, vpFileName))) {
                    return false;
                }
            }
            // Removing restored names leaves in the client lists only names missing from the
            // backup, which the cleanup loops below clear.
            allSharedPrefsFiles.remove(vpFileName);
        }
        String destFilesDir = filesDir();
        for (String fileName : appDataFiles) {
            // only restore the data files that the clients back up
            if (!allAppDataFiles.contains(fileName)) {
                continue;
            }
            File backupFile = new File(restoreFolder, fileName);
            if (backupFile.exists()) {
                FS.deleteFile(destFilesDir, fileName);
                if (!FS.copyFile(backupFile, new File(destFilesDir, fileName))) {
                    return false;
                }
            }
            allAppDataFiles.remove(fileName);
        }

        //restore blacklist
        File blackListFile = new File(restoreFolder, "back_list_backup");
        if (blackListFile.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(blackListFile))) {
                String line = reader.readLine();
                // Only the first line is read; an empty file gives no entries, so the black list
                // is just cleared. With no black list file the current list is left untouched.
                String[] phones = line != null ? line.split("\\|") : new String[0];
                //clear
                DataManager.getBlackList().clear();
                for(int i=0;i<phones.length;i++){
                    DataManager.getBlackList().add(phones[i]);
                }
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
        }
        //clear data that is not in the backup
        for (String fileName : allSharedPrefsFiles) {
            // Preferences a client lists but the backup lacks are cleared and their files deleted,
            // so no values from before the restore remain under those names.
            String prefsName = FS.removeExtension(fileName);
            AppHelper.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().clear().commit();
            FS.deleteFile(destSharedPrefsDir, fileName);
        }
        for (String fileName : allAppDataFiles) {
            FS.deleteFile(destFilesDir, fileName);
        }
        waitForClients();

        return true;
    }

    public static String getBackupDate(String[] fromFolders) {
        File restoreFolder = findLatestBackup(fromFolders);
        if (restoreFolder == null) {
            return null;
        }
        try {
            // The folder name is parsed as milliseconds and shown in the device's long date format
            // followed by its time format; a name that is not a number gives null.
            Long date = Long.valueOf(restoreFolder.getName());
            Date fmtDate = new Date(date);
            DateFormat fmt1 = android.text.format.DateFormat.getLongDateFormat(AppHelper.getContext());
            DateFormat fmt2 = android.text.format.DateFormat.getTimeFormat(AppHelper.getContext());
            return fmt1.format(fmtDate) + " " + fmt2.format(fmtDate);
        } catch (Exception e) {
            return null;
        }
    }

    // /folder/<restore-date>
    private static File findLatestBackup(String[] backupFolderName) {
        // Searches the given folder names in order and returns from the first that holds any
        // subdirectory, so a later name is used only when earlier ones have none.
        boolean mounted = TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
        if (!mounted) {
            return null;
        }
        for (int k = 0; k < backupFolderName.length; k++) {
            String backupFolder = backupFolderName[k];
            String backupFolderPath = String.format("%s/%s", Environment.getExternalStorageDirectory(), backupFolder);
            File folder = new File(backupFolderPath);
            if (!folder.exists()) {
                continue;
            }
            File[] files = folder.listFiles();
            if (files == null || files.length == 0) {
                continue;
            }
            Long maxDate = 0L;
            File restoreFolder = null;
            for (File file : files) {
                if (file.isDirectory()) {
                    String siteFolder = file.getName();
                    Long date = 0L;
                    try {
                        date = Long.valueOf(siteFolder);
                    } catch (Exception e) {
                    }
                    // Names that are not numbers count as 0, and >= lets a later entry win ties,
                    // so folders "1700" and "abc" yield "1700", while only non-numeric folders
                    // yield the last one listed.
                    if (date >= maxDate) {
                        maxDate = date;
                        restoreFolder = file;
                    }
                }
            }
            if (restoreFolder != null) {
                return restoreFolder;
            }
        }
        return null;
    }

    // /data/data/<pkg>/shared_prefs
    private static String sharedPrefsDir() {
        return AppHelper.getContext().getApplicationInfo().dataDir + "/shared_prefs";
    }

    // /data/data/<pkg>/files
    private static String filesDir() {
        return AppHelper.getContext().getFilesDir().getAbsolutePath();
    }

    private static void waitForClients() {
        ready = false;
        for (Client client : clients)
            client.setReady(false);
        // Clients are set ready again only inside the posted runnable, and the calling thread
        // sleeps in 250 ms steps until that runnable has set the flag.
        AppHelper.post(new Runnable() {
            @Override
            public void run() {
                for (Client client : clients)
                    client.setReady(true);
                ready = true;
            }
        }, null);
        // block our thread until our async job is done
        while (!ready)
            AppHelper.sleep(250);
    }
}
