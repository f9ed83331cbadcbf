/*
 * Background task that adds a new favorites group to the group manager, either an empty one or one
 * built from given contacts.
 */
package net.bravidor;

import java.util.List;
import java.util.Objects;

import net.bravidor.contact.FavoritesGroup;
import net.bravidor.contact.MainController;
import net.bravidor.util.AppHelper;
import net.bravidor.util.ListenableTask;

import bravidor.xphonefree.R;

public final class GroupCreateTask extends ListenableTask<Void,Void,Void> {

    private int groupId;
    private List<Integer> contacts;

    public GroupCreateTask(int groupId, List<Integer> contacts) {
        this.groupId = groupId;
        this.contacts = contacts;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            FavoritesGroup g;
            // An id of -1 creates an empty group with the default caption and ignores the contact
            // list; any other id builds the group from that id and the contacts.
            if(this.groupId == -1) {
                g = new FavoritesGroup(Objects.requireNonNull(MainController.getGroupManager()));
                g.setCaption(AppHelper.getString(R.string.group_default));
            } else {
                g = MainController.getContactList().createSectionAdapter(this.groupId, this.contacts);
            }
            MainController.getGroupManager().addGroup(g);
        } catch(Exception e) {
        }
        return null;
    }
}
