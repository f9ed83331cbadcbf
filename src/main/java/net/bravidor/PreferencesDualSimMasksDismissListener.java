package net.bravidor;

import android.content.DialogInterface;

/**
 * Resets the masks screen after its dialog closes.
 */
class PreferencesDualSimMasksDismissListener implements DialogInterface.OnDismissListener {
    final PreferencesDualSIMMasksActivity activity;

    PreferencesDualSimMasksDismissListener(PreferencesDualSIMMasksActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        // Both dialogs are dropped so each is rebuilt fresh.
        activity.removeDialog(1);
        activity.removeDialog(2);
        // A reset to -1 makes the next save add a new entry instead of replacing one.
        activity.selectedIndex = -1;
    }
}
