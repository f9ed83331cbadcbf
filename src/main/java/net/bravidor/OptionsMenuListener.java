/*
 * Options handler keyed directly by row index: row 0 calls pickPhone with 8, row 1 refreshes the
 * phone pad's speed dial, and other rows do nothing.
 */
package net.bravidor;

class OptionsMenuListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    OptionsMenuListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(android.content.DialogInterface dialog, int which) {
        switch (Integer.valueOf(which)) {
            case 0:
                net.bravidor.contact.ContactActions.pickPhone(this.activity, 8);
                break;
            case 1:
                net.bravidor.contact.MainController.getPhonePad().refreshSpeedDial();
                break;
            default:
        }
    }
}
