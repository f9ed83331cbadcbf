package net.bravidor;

class Dialog30DismissListener implements android.content.DialogInterface.OnDismissListener {
    final XPhoneActivity activity;

    Dialog30DismissListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    /**
     * Removing the dialog, not just dismissing it, makes the next showDialog(30) build it anew.
     */
    public void onDismiss(android.content.DialogInterface dialog) {
        this.activity.removeDialog(30);
    }
}
