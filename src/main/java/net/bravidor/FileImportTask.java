/*
 * Background import that passes a file path and two flags to MainController.loadWallpaper and then
 * can delete the file; AppHelper.refresh runs first, in onPreExecute.
 */
package net.bravidor;

import java.io.File;

import net.bravidor.contact.MainController;
import net.bravidor.util.AppHelper;
import net.bravidor.util.ListenableTask;

public final class FileImportTask extends ListenableTask<Void,Integer,Void> {

    private String path;
    private boolean reloadFlag;
    private boolean refreshFlag;
    private boolean deleteAfter;

    public FileImportTask(String file, boolean reload, boolean refresh, boolean delete) {
        path = file;
        reloadFlag = reload;
        refreshFlag = refresh;
        deleteAfter = delete;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            MainController.loadWallpaper(path,reloadFlag,refreshFlag);
            // The file is deleted only after loading returns normally; any exception from loading
            // or deleting is swallowed, and the task still returns null.
            if(deleteAfter) {
                File f = new File(path);
                if(f.exists()) {
                    f.delete();
                }
            }
        } catch(Exception e) {
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        AppHelper.refresh();
        super.onPreExecute();
    }
}
