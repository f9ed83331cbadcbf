/*
 * Deletes every contact currently selected in the contact list and then leaves selection mode. The
 * selection is read and deleted before selection mode is turned off.
 */
package net.bravidor;

class DeleteSelectedContactsListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    DeleteSelectedContactsListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(android.content.DialogInterface dialog, int which) {
        java.util.HashSet selected = net.bravidor.contact.MainController.getContactList().getSelectedContacts();
        net.bravidor.contact.MainController.getContactList().deleteContacts(selected);
        net.bravidor.contact.MainController.getContactList().setSelectionMode(false, true);
    }
}
