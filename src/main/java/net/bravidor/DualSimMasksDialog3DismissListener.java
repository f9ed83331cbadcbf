package net.bravidor;

import android.content.DialogInterface;

class DualSimMasksDialog3DismissListener implements DialogInterface.OnDismissListener {
    final PreferencesDualSIMMasksActivity activity;

    DualSimMasksDialog3DismissListener(PreferencesDualSIMMasksActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(3);
    }
}
