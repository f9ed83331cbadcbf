package net.bravidor;

import android.content.DialogInterface;

/**
 * Empty button handler; the click only closes the dialog.
 */
class DualSimNoOpClickListener3 implements DialogInterface.OnClickListener {
    final PreferencesDualSIMActivity activity;

    DualSimNoOpClickListener3(PreferencesDualSIMActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
    }
}
