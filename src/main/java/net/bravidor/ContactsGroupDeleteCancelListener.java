package net.bravidor;

import android.content.DialogInterface;

class ContactsGroupDeleteCancelListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    ContactsGroupDeleteCancelListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Forgets the pending group, so later rename clicks find nothing to act on.
        activity.pendingGroup = null;
    }
}
