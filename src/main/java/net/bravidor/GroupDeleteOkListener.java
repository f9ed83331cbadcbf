/*
 * On confirm, asks the group manager to remove a group, passing false as its only argument.
 */
package net.bravidor;

class GroupDeleteOkListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    GroupDeleteOkListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(android.content.DialogInterface dialog, int which) {
        net.bravidor.contact.MainController.getGroupManager().removeGroup(false);
    }
}
