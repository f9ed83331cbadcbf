package net.bravidor;

/**
 * Single-choice handler: the tapped row index picks the matching entry of items, which must line
 * up with the rows shown, saves it as the contacts display-name setting, then closes the dialog.
 */
class DisplayNameChoiceListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;
    final net.bravidor.util.NameDisplayOrder[] items;

    DisplayNameChoiceListener(XPhoneActivity activity, net.bravidor.util.NameDisplayOrder[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void onClick(android.content.DialogInterface dialog, int which) {
        net.bravidor.contact.AppSettings.setContactsDisplayName(this.items[which]);
        dialog.dismiss();
    }
}
