package net.bravidor;

import android.content.DialogInterface;

class ClearPendingClickListener2 implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    ClearPendingClickListener2(XPhoneActivity xphoneactivity) {
        activity = xphoneactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Forgets the pending group, so later rename clicks find nothing to act on.
        activity.pendingGroup = null;
    }
}
