/*
 * Deletes the contact held in activity.pendingContact when the dialog is confirmed; the code that
 * opens this dialog must set that field first.
 */
package net.bravidor;

class ContactDeleteOkListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    ContactDeleteOkListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(android.content.DialogInterface dialog, int index) {
        net.bravidor.contact.MainController.getContactList().deleteContact(this.activity.pendingContact);
    }
}
