/*
 * Saves and restores MainController's shared static state in the private "DataManager"
 * preferences, and resets or initializes it together with groupManager, phonePad, contactList and
 * detailsPanel. readState returns at once when no VERSION key exists, so dataState keeps its value
 * and loadState skips the sub-controllers. Otherwise the stored version drives the wallpaper
 * migration steps before each sub-controller reads its own keys, and dataState becomes
 * INITIALIZED. initialize reloads data only when no state was restored, then initializes the
 * sub-controllers and restores the details selection last.
 */
package net.bravidor.contact;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import net.bravidor.util.AppHelper;
import net.bravidor.util.FileNameUtils;
import net.bravidor.util.Persistable;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

/**
 * Main controller state persistence
 */

final class StatePersistence implements Persistable {
    @Override
    public void loadState() {
        SharedPreferences prefs = AppHelper.getContext()
                .getSharedPreferences( "DataManager", Context.MODE_PRIVATE );
        readState( prefs );
        // Sub-controllers load their own state only when readState set INITIALIZED, which requires
        // a stored VERSION.
        if( MainController.dataState == InitState.INITIALIZED ) {
            MainController.groupManager.loadState();
            MainController.phonePad.loadState();
            MainController.contactList.loadState();
        }
    }

    @Override
    public void writeState( SharedPreferences.Editor editor ) {
        // Current format version; readState compares the stored value with 3 and 5 to decide which
        // migration steps run.
        editor.putInt( "VERSION", 7 );
        editor.putInt( "DM_T_V", ResourceCache.getDimen( R.integer.theme_version )
        );
        editor.putBoolean( "DM_W_C", MainController.wallpaperChanged );
        editor.putInt( "DM_S", MainController.tab.ordinal() );
        editor.putInt( "DM_SP", MainController.tabBeforeDetails.ordinal() );
        editor.putBoolean( "DM_ROS", MainController.active );

        MainController.detailsPanel.writeState( editor );

        // Only shown tooltips are written, each keyed by its ordinal, so THEMES_SUPPORT is stored
        // as APPLIED_TOOLTIP4; readState treats a missing key as not shown.
        for( TooltipId tooltip : MainController.shownTooltips ) {
            editor.putBoolean( "APPLIED_TOOLTIP" + tooltip.ordinal(), true );
        }
        MainController.groupManager.writeState( editor );
        MainController.phonePad.writeState( editor );
        MainController.contactList.writeState( editor );
    }

    @Override
    public void readState( SharedPreferences pref ) {
        if( !pref.contains( "VERSION" ) )
            return;

        // The default 7 is never used because the key was checked above; mode keeps the stored
        // version for the checks below.
        MainController.mode = pref.getInt( "VERSION", 7 );
        MainController.themeVersion = pref.getInt( "DM_T_V", 0 );
        MainController.wallpaperChanged = pref.getBoolean( "DM_W_C", false );
        // The stored ordinal must be a valid index into MainTab.values(), otherwise indexing
        // throws.
        MainController.tab = MainTab.values()[pref.getInt(
                "DM_S", MainTab.FAVORITES.ordinal() )];
        // previousTab starts out equal to the restored tab.
        MainController.previousTab = MainController.tab;
        MainController.tabBeforeDetails = MainTab.values()[pref.getInt(
                "DM_SP", MainTab.FAVORITES.ordinal() )];
        MainController.active = pref.getBoolean( "DM_ROS", false );

        // Every TooltipId is checked, and those found are added to shownTooltips without clearing
        // it first.
        for( int i = 0; i < TooltipId.values().length; i++ ) {
            if( pref.getBoolean(
                    "APPLIED_TOOLTIP" + TooltipId.values()[i].ordinal(),
                    false ) ) {
                MainController.shownTooltips.add( TooltipId.values()[i] );
            }
        }
        // A stored version 2 runs both steps below, 3 or 4 only the wallpaper reload, and 5 or
        // later neither.
        if( MainController.mode < 3 ) {
            // Migrate wallpaper files stored by older versions
            File baseDir = AppHelper.getContext().getFilesDir();
            FileNameUtils.moveFile( new File( baseDir, "wallpaper_p.jpg" ),
                                    new File( baseDir, "wallpaper_p.dat" ) );
            FileNameUtils.moveFile( new File( baseDir, "wallpaper_l.jpg" ),
                                    new File( baseDir, "wallpaper_l.dat" ) );
        }
        if( MainController.mode < 5 ) {
            // Reload both wallpapers
            MainController.reloadWallpaper( true );
            MainController.reloadWallpaper( false );
        }

        // Restore each view state at the end
        MainController.groupManager.readState( pref );
        MainController.phonePad.readState( pref );
        MainController.contactList.readState( pref );
        MainController.detailsPanel.readState( pref );

        MainController.dataState = InitState.INITIALIZED;
    }

    @Override
    public void reset() {
        // Back to defaults: favorites for all three tab fields, NONE so the next initialize
        // reloads data, active set and no pending action.
        MainController.themeVersion = ResourceCache.getDimen( R.integer.theme_version );
        MainController.tab = MainTab.FAVORITES;
        MainController.previousTab = MainTab.FAVORITES;
        MainController.tabBeforeDetails = MainTab.FAVORITES;
        MainController.dataState = InitState.NONE;
        MainController.eventPayload = null;
        MainController.active = true;
        MainController.pendingAction = ExitReason.UNKNOWN;

        // The details selection is cleared before the other sub-controllers reset.
        MainController.detailsPanel.clearSelection();
        MainController.groupManager.reset();
        MainController.phonePad.reset();
        MainController.contactList.reset();
    }

    @Override
    public void initialize() {
        // Simply initialize all of the data
        if( MainController.dataState != InitState.INITIALIZED ) {
            // INITIALIZED_FIRST_TIME marks data loaded fresh instead of from saved state.
            MainController.dataState = InitState.INITIALIZED_FIRST_TIME;
            MainController.reloadData();
        }

        MainController.groupManager.initialize();
        MainController.phonePad.initialize();
        MainController.contactList.initialize();
        // The details selection is restored only after the sub-controllers are initialized;
        // restoreLastSelection itself checks that the contact repository and call log are ready.
        MainController.detailsPanel.restoreLastSelection();
    }
}
