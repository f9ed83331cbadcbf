/*
 * Applies the row chosen in GroupListView when message 1 arrives, reading the owner's
 * selectedIndex at handling time, not at send time. On the favourites tab it selects that group
 * and sets the group manager to ViewMode.NORMAL. On the contacts tab it logs an analytics event
 * and switches the contact list to the matching source. Other tabs and message codes do nothing.
 */
package net.bravidor.view.group;

import android.os.Handler;
import android.os.Message;

import net.bravidor.contact.ViewMode;
import net.bravidor.contact.MainController;
import net.bravidor.analytics.AnalyticsTracker;

class SelectionHandler extends Handler {
    final GroupListView owner;

    SelectionHandler(GroupListView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // applies the item picked in GroupListView.onClick
                if (owner.selectedIndex != -1) {
                    switch (MainController.getTab()) {
                        case FAVORITES:
                            MainController.getGroupManager().selectGroup(owner.selectedIndex);
                            MainController.getGroupManager().setMode(ViewMode.NORMAL, true);
                            break;
                        case CONTACTS:
                            // Guards the array lookup, so only indexes 0 to 2 reach setViewType.
                            if (owner.selectedIndex < GroupListView.sources.length) {
                                // The event label ends with the source's string form.
                                AnalyticsTracker.getInstance().sendEvent("contacts-main", "action_click", "contacts-contacts" + GroupListView.sources[owner.selectedIndex]);
                                MainController.getContactList().setViewType(GroupListView.sources[owner.selectedIndex],true);
                            }
                            break;
                    }
                }
                break;
        }
    }
}
