/*
 * Persists DataManager's screen state, tooltips, wallpaper flag and versions in shared preferences
 * and drives the restore sequence for them. beforeRestore resets everything and sets initState to
 * NONE. readSettings loads values only when a VERSION key exists, migrates older data and then
 * sets INITIALIZED. afterRestore treats a state that is still not INITIALIZED as a first run and
 * starts the background load. Each step forwards to favorites, phonepad and contacts in that
 * order, while details has its own save and restore calls.
 */
package net.bravidor.data;

import android.content.SharedPreferences;

import java.io.File;
import java.util.Iterator;

import net.bravidor.engine.DataPreferences$DataPreferencesListener;
import net.bravidor.engine.FS;
import net.bravidor.engine.H;
import net.bravidor.engine.ResourcesManager;

import bravidor.xphonefree.R;

final class DataManager$DataPreferencesObserver implements DataPreferences$DataPreferencesListener {

    @Override
    public void readSettings(SharedPreferences prefs) {
        // Without a VERSION key nothing is read and initState keeps its value, so afterRestore
        // handles the run as a first start.
        if (prefs.contains("VERSION")) {
            final SharedPreferences preferences = prefs;
            // Initialize values
            DataManager.savedDataVersion = preferences.getInt("VERSION", 7);
            DataManager.savedThemeVersion = preferences.getInt("DM_T_V", 0);
            DataManager.wallpaperChanged = preferences
                    .getBoolean("DM_W_C", false);
            // Screens are stored as enum ordinals, so reordering DataManager$State would map saved
            // values onto other screens.
            DataManager.state = DataManager$State.values()[preferences.getInt("DM_S",
                    DataManager$State.FAVORITES.ordinal())];
            // previousState starts equal to the restored screen, since no transition has happened
            // yet.
            DataManager.previousState = DataManager.state;
            DataManager.stateBeforeDetails = DataManager$State.values()[preferences.getInt("DM_SP",
                    DataManager$State.FAVORITES.ordinal())];
            DataManager.restoreOnStart = preferences.getBoolean("DM_ROS", false);

            // Restore tooltips
            for (int i = 0; i < DataManager$ToolTip.values().length; i++) {
                // A tooltip counts as shown when its APPLIED_TOOLTIP key plus ordinal is true; a
                // missing key reads as false.
                if (preferences.getBoolean("APPLIED_TOOLTIP" + DataManager$ToolTip.values()[i].ordinal(), false)) {
                    DataManager.shownTooltips.add(DataManager$ToolTip.values()[i]);
                }
            }

            // Convert old name to new
            if (DataManager.savedDataVersion < 3) {
                // Data saved before version 3 kept the wallpapers under .jpg names; they are
                // renamed to the .dat names that the rest of the code reads and writes.
                File folder = H.getContext().getFilesDir();

                File oldP = new File(folder, "wallpaper_p.jpg");
                File newP = new File(folder, "wallpaper_p.dat");
                FS.renameFile(oldP, newP);

                File oldL = new File(folder, "wallpaper_l.jpg");
                File newL = new File(folder, "wallpaper_l.dat");
                FS.renameFile(oldL, newL);
            }
            // Reload default wallpaper for old data versions
            if (DataManager.savedDataVersion < 5) {
                // Versions before 5 get both bundled wallpapers written again.
                DataManager.loadDefaultWallpaper(true);
                DataManager.loadDefaultWallpaper(false);
            }

            // Read from preferences
            DataManager.favorites.readSettings(preferences);
            DataManager.phonepad.readSettings(preferences);
            DataManager.contacts.readSettings(preferences);
            // Only the details keys are loaded here; restoreTarget turns them into objects once
            // the databases are loaded.
            DataManager.details.restoreState(preferences);

            // Now we can consider to be initialized
            DataManager.initState = DataManager$InitState.INITIALIZED;
        }
    }

    @Override
    public void writeSettings(SharedPreferences.Editor prefs) {
        // Writes the current data version, 7, which later reads compare against the migration
        // thresholds 3 and 5.
        prefs.putInt("VERSION", 7);
        prefs.putInt("DM_T_V",
                ResourcesManager.getDimension(R.integer.theme_version));
        prefs.putBoolean("DM_W_C", DataManager.wallpaperChanged);
        prefs.putInt("DM_S", DataManager.state.ordinal());
        prefs.putInt("DM_SP", DataManager.stateBeforeDetails.ordinal());
        prefs.putBoolean("DM_ROS", DataManager.restoreOnStart);
        DataManager.details.saveState(prefs);

        // Write tooltips
        for (Iterator<DataManager$ToolTip> tooltip = DataManager.shownTooltips.iterator(); tooltip
                .hasNext(); ) {
            // Only shown tooltips are written; unshown ones have no key and read back as false.
            prefs.putBoolean("APPLIED_TOOLTIP" + tooltip.next().ordinal(), true);
        }

        // Write favorites info
        DataManager.favorites.writeSettings(prefs);
        DataManager.phonepad.writeSettings(prefs);
        DataManager.contacts.writeSettings(prefs);
    }

    @Override
    public void onDefaultRestore() {
        // Mode 0 is Context.MODE_PRIVATE, and the file is the one named DataManager.
        readSettings(H.getContext().getSharedPreferences("DataManager", 0));
        // The parts only get their default restore when the read above found saved data, or when
        // initState was already INITIALIZED.
        if (DataManager.initState == DataManager$InitState.INITIALIZED) {
            DataManager.favorites.onDefaultRestore();
            DataManager.phonepad.onDefaultRestore();
            DataManager.contacts.onDefaultRestore();
        }
    }

    @Override
    public void beforeRestore() {
        // Setting the saved theme version to the current one makes isThemeChanged report false
        // after the reset.
        DataManager.savedThemeVersion = ResourcesManager.getDimension(R.integer.theme_version);
        // Reset pages
        DataManager.state = DataManager$State.FAVORITES;
        DataManager.previousState = DataManager$State.FAVORITES;
        DataManager.stateBeforeDetails = DataManager$State.FAVORITES;

        // Not started yet
        DataManager.initState = DataManager$InitState.NONE;
        DataManager.lastUpdateValue = null;
        DataManager.restoreOnStart = true;

        //Set stop cause to UNKNOWN
        DataManager.stopCause = DataManager$StopCause.UNKNOWN;

        // Clear details
        DataManager.details.reset();

        // Clear data model
        DataManager.favorites.beforeRestore();
        DataManager.phonepad.beforeRestore();
        DataManager.contacts.beforeRestore();
    }

    @Override
    public void afterRestore() {
        // Determine first time
        if (DataManager.initState != DataManager$InitState.INITIALIZED) {
            DataManager.initState = DataManager$InitState.INITIALIZED_FIRST_TIME;
            // startBackgroundLoad resets the favorite groups and writes both bundled wallpapers on
            // a new thread.
            DataManager.startBackgroundLoad();
        }
        DataManager.favorites.afterRestore();
        DataManager.phonepad.afterRestore();
        DataManager.contacts.afterRestore();

        // Resolves the saved details target after the parts have restored.
        DataManager.details.restoreTarget();
    }
}
