/*
 * Background task that applies a cover size and a cover text position to the currently selected
 * favorites group.
 */
package net.bravidor;

import net.bravidor.contact.AvatarSize;
import net.bravidor.contact.CoverTextPosition;
import net.bravidor.contact.FavoritesGroup;
import net.bravidor.contact.MainController;
import net.bravidor.util.ListenableTask;

public final class SaveTask extends ListenableTask<Void,Void,Void> {

    private AvatarSize primary;
    private CoverTextPosition secondary;

    public SaveTask(AvatarSize avatarSize, CoverTextPosition position) {
        primary = avatarSize;
        secondary = position;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            FavoritesGroup g = MainController.getGroupManager().getGroup(MainController.getGroupManager().getCurrentGroupIndex());
            // A null argument leaves that setting of the group unchanged; exceptions are
            // swallowed, and the task still returns null.
            if(primary != null) {
                g.setCoverSize(primary);
            }
            if(secondary != null) {
                g.setCoverTextPosition(secondary);
            }
        } catch(Exception e) {
        }
        return null;
    }
}
