package net.bravidor;

import android.content.DialogInterface;

import java.util.ArrayList;

import net.bravidor.contact.DualSimSettings;

/**
 * Removes the selected mask, but only for action 2.
 */
class PreferencesDualSimMasksRemoveListener implements DialogInterface.OnClickListener {
    final PreferencesDualSIMMasksActivity activity;
    final int action;

    PreferencesDualSimMasksRemoveListener(PreferencesDualSIMMasksActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // Any other action value does nothing.
        if (this.action == 2) {
            ArrayList entries = (ArrayList) DualSimSettings.getMaskEntries().clone();
            // Skipped when nothing is selected, since remove(-1) would throw.
            if (this.activity.selectedIndex != -1) {
                entries.remove(this.activity.selectedIndex);
                DualSimSettings.setMaskEntries(entries);
            }
        }
    }
}
