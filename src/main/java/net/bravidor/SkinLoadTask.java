/*
 * Background task that signals a skin settings change, then waits in one-second steps, for up to
 * 180 seconds, for MainController data to be ready.
 */
package net.bravidor;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.Category;
import net.bravidor.contact.MainController;
import net.bravidor.util.ListenableTask;

public final class SkinLoadTask extends ListenableTask<Void,Void,Void> {

    @Override
    protected Void doInBackground(Void... params) {
        try {
            int i = 0;

            AppSettings.notifyChanged(Category.SKIN);
            while(!MainController.isDataReady() && i < 180000) {
                i += 1000;
                Thread.sleep(1000);
            }
        } catch(Exception e) {
        }
        return null;
    }
}
