package net.bravidor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the Persistable states in shared preferences: the main listener in "DataManager", the
 * registered ones in "Settings". A change is written shortly after it is notified; after a
 * restore the states are read back from the restored files.
 */
public final class ChangeNotifier {
    static final String MAIN_FILE = "DataManager";
    static final String SETTINGS_FILE = "Settings";
    private static final long SAVE_DELAY = 1000;

    private static final List<Persistable> registered = new ArrayList<>();
    private static Persistable listener;
    private static boolean started;
    private static Handler handler;
    private static final Runnable saver = new Runnable() {
        @Override
        public void run() {
            notifyListeners();
        }
    };

    private static final BackupListener backupFiles = new BackupListener() {
        @Override
        public void setBackupPaused(boolean pause) {
        }

        @Override
        public void collectFiles(List<String> sharedPrefsFiles, List<String> otherFiles) {
            sharedPrefsFiles.add(MAIN_FILE + ".xml");
            sharedPrefsFiles.add(SETTINGS_FILE + ".xml");
        }
    };

    private ChangeNotifier() {
    }

    private static SharedPreferences preferences(Persistable p) {
        return AppHelper.getContext().getSharedPreferences(p == listener ? MAIN_FILE : SETTINGS_FILE,
                Context.MODE_PRIVATE);
    }

    private static List<Persistable> all() {
        List<Persistable> list = new ArrayList<>(registered);
        if (listener != null)
            list.add(listener);
        return list;
    }

    public static synchronized void register(Persistable p) {
        if (!registered.contains(p)) {
            registered.add(p);
            if (started)
                p.readState(preferences(p));
        }
    }

    public static synchronized void setListener(Persistable p) {
        listener = p;
    }

    /** Reads every state back and lets the backups take the files. */
    public static synchronized void start() {
        started = true;
        BackupManager.register(backupFiles);
        for (Persistable p : all()) {
            p.reset();
            p.readState(preferences(p));
        }
        for (Persistable p : all())
            p.initialize();
    }

    /** Schedules the states to be written. */
    public static synchronized void notifyChanged() {
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());
        handler.removeCallbacks(saver);
        handler.postDelayed(saver, SAVE_DELAY);
    }

    public static void notifyChange() {
        notifyChanged();
    }

    public static void onChanged() {
        notifyChanged();
    }

    /**
     * Writes every state now. Each file is written anew by all the states that it keeps, so the
     * entries that a shortened list no longer holds go with the old contents.
     */
    public static synchronized void notifyListeners() {
        if (handler != null)
            handler.removeCallbacks(saver);
        Map<SharedPreferences, SharedPreferences.Editor> editors = new LinkedHashMap<>();
        for (Persistable p : all()) {
            if (!editors.containsKey(preferences(p)))
                editors.put(preferences(p), preferences(p).edit().clear());
            p.writeState(editors.get(preferences(p)));
        }
        for (SharedPreferences.Editor editor : editors.values())
            editor.commit();
    }

    /** Reads the states back from restored files. */
    public static synchronized void notifyDataChanged() {
        if (handler != null)
            handler.removeCallbacks(saver);
        for (Persistable p : all())
            p.reset();
        for (Persistable p : all())
            p.loadState();
        for (Persistable p : all())
            p.initialize();
    }
}
