package net.bravidor;

import android.content.DialogInterface;

class PreferencesDualSimMasksDialog3DismissListener implements DialogInterface.OnDismissListener {
    final PreferencesDualSIMMasksActivity activity;

    PreferencesDualSimMasksDialog3DismissListener(PreferencesDualSIMMasksActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(3);
    }
}
