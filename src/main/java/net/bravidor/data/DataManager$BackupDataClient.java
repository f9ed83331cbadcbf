/*
 * Feeds backup and restore. It lists the two wallpaper files plus whatever the contacts and
 * favorites parts add, and passes readiness on to those parts. After a restore it drops both
 * cached wallpaper bitmaps, so getWallpaper decodes the restored files, and it asks the views to
 * reinitialize.
 */
package net.bravidor.data;

import java.util.List;

import net.bravidor.engine.BackupRestoreManager$Client;

final class DataManager$BackupDataClient implements BackupRestoreManager$Client {

    @Override
    public void collectItems(List<String> preferenceFiles, List<String> internalFiles) {
        internalFiles.add("wallpaper_p.dat");
        internalFiles.add("wallpaper_l.dat");

        DataManager.contacts.collectItems(preferenceFiles, internalFiles);
        DataManager.favorites.collectItems(preferenceFiles, internalFiles);
    }

    @Override
    public void setReady(boolean isRestored) {
        DataManager.contacts.setReady(isRestored);
        DataManager.favorites.setReady(isRestored);
        if (isRestored) {
            // true drops the landscape cache and false the portrait one, so both orientations are
            // reloaded from the restored files.
            DataManager.recycleWallpaper(true);
            DataManager.recycleWallpaper(false);
            //Update visual part
            DataManager.notifyUpdate(DataManager$UpdateType.INITIALIZE, null);
        }
    }
}
