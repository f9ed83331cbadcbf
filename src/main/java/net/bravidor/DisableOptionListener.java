package net.bravidor;

class DisableOptionListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    DisableOptionListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    /**
     * Turns the group manager off, whichever button was pressed.
     */
    public void onClick(android.content.DialogInterface dialog, int which) {
        net.bravidor.contact.MainController.getGroupManager().removeGroup(false);
    }
}
