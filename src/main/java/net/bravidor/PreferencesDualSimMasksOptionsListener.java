package net.bravidor;

import android.content.DialogInterface;

import java.util.ArrayList;

import net.bravidor.contact.DualSimSettings;

/**
 * Runs the action picked for the selected mask entry.
 */
class PreferencesDualSimMasksOptionsListener implements DialogInterface.OnClickListener {
    final PreferencesDualSIMMasksActivity activity;
    final ArrayList options;

    PreferencesDualSimMasksOptionsListener(PreferencesDualSIMMasksActivity activity, ArrayList options) {
        this.activity = activity;
        this.options = options;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        switch (((Integer) this.options.get(item)).intValue()) {
            case 1:
                this.activity.showDialog(1);
                return;
            case 2:
                // Works on a copy of the stored list and saves it back as a whole.
                ArrayList entries = (ArrayList) DualSimSettings.getMaskEntries().clone();
                // Duplicates: [A, B] with index 1 gives [A, B, B], both holding the same Pair.
                entries.add(this.activity.selectedIndex, entries.get(this.activity.selectedIndex));
                DualSimSettings.setMaskEntries(entries);
                // selectedIndex still points at the first of the two copies.
                this.activity.showDialog(2);
                return;
            case 3:
                ArrayList arrayList2 = (ArrayList) DualSimSettings.getMaskEntries().clone();
                // Removes by int index, not by value.
                arrayList2.remove(this.activity.selectedIndex);
                DualSimSettings.setMaskEntries(arrayList2);
                return;
            default:
                return;
        }
    }
}
