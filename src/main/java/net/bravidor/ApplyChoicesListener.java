/*
 * Collects the group titles at the row positions ticked in a multi-choice dialog. It passes them,
 * with the earlier saved set, to GroupLoader.syncGroupMembership and then leaves contact-list
 * selection mode.
 */
package net.bravidor;

import android.content.DialogInterface;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.bravidor.contact.MainController;
import net.bravidor.util.ContactGroup;
import net.bravidor.calllog.GroupLoader;

class ApplyChoicesListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;
    final List list;
    final Set savedSet;
    final Set selected;

    ApplyChoicesListener(XPhoneActivity activity, Set selected, List list, Set savedSet) {
        this.activity = activity;
        this.selected = selected;
        this.list = list;
        this.savedSet = savedSet;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        Set<String> addGroups = new HashSet();
        // Each entry of selected is an Integer row position that must be a valid index into list;
        // two rows with the same title collapse into one entry of the HashSet.
        for (Integer i : (Set<Integer>) this.selected) {
            addGroups.add(((ContactGroup) this.list.get(i.intValue())).getTitle());
        }
        GroupLoader.syncGroupMembership(this.savedSet, addGroups);
        MainController.getContactList().setSelectionMode(false, true);
    }
}
