package net.bravidor;

/**
 * Dialog button handler whose click runs no code, so pressing it changes nothing here.
 */
class ContactsDeleteCancelListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    ContactsDeleteCancelListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(android.content.DialogInterface dialog, int index) {
    }
}
