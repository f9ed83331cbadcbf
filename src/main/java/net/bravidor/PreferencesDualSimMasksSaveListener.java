package net.bravidor;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.EditText;

import java.util.ArrayList;

import net.bravidor.contact.DualSimSettings;

/**
 * Saves a mask with its SIM, adding or replacing an entry.
 */
class PreferencesDualSimMasksSaveListener implements DialogInterface.OnClickListener {
    final PreferencesDualSIMMasksActivity activity;
    final EditText editText;
    final DualSIMSelector2View selectorView;

    PreferencesDualSimMasksSaveListener(PreferencesDualSIMMasksActivity activity, DualSIMSelector2View dualSIMSelector2View, EditText editText) {
        this.activity = activity;
        this.selectorView = dualSIMSelector2View;
        this.editText = editText;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // Pair of the chosen SIM and the mask text.
        Pair pair = new Pair(this.selectorView.getSIM(), this.editText.getText().toString());
        // The list is copied so the change is saved only through setMaskEntries.
        ArrayList entries = (ArrayList) DualSimSettings.getMaskEntries().clone();
        // An empty mask is ignored and nothing is stored.
        if (!TextUtils.isEmpty((CharSequence) pair.second)) {
            // -1 means no entry is selected, so the new mask goes first in the list.
            if (this.activity.selectedIndex == -1) {
                entries.add(0, pair);
            } else {
                // Replaces the entry at selectedIndex in place.
                entries.set(this.activity.selectedIndex, pair);
            }
            DualSimSettings.setMaskEntries(entries);
        }
    }
}
