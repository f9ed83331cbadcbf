/*
 * Shares the contact held in activity.pendingContact; the tapped row acts only as a flag, true for
 * row 0 and false for any other row.
 */
package net.bravidor;

class ContactShareListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    ContactShareListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(android.content.DialogInterface dialog, int which) {
        net.bravidor.contact.MainController.shareContact(this.activity, this.activity.pendingContact, which == 0);
    }
}
