/*
 * Background task that either passes a set of group ids to MainController or, with no set, waits
 * for data to be ready and then builds the contact list sections.
 */
package net.bravidor;

import java.util.Set;

import net.bravidor.contact.MainController;
import net.bravidor.util.ListenableTask;

public final class PendingIdsTask extends ListenableTask<Void,Void,Void> {

    private Set<Integer> pendingIds;

    public PendingIdsTask(Set<Integer> pending) {
        pendingIds = pending;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if(hasNoIds()) {
                int i = 0;
                // Polls once per second for at most 180 seconds (180000 counted in steps of 1000);
                // sections are built only if the data became ready before that limit.
                while(!MainController.isDataReady() && i < 180000) {
                    i += 1000;
                    Thread.sleep(1000);
                }
                if(i < 180000) {
                    MainController.getContactList().buildSections();
                }
            } else {
                MainController.setGroupIds(pendingIds);
            }
        } catch(Exception e) {
            if(e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            e.printStackTrace();
        }
        return null;
    }

    public boolean hasNoIds() {
        return pendingIds == null;
    }
}
