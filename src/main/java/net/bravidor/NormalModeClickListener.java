/*
 * Switches the group manager back to NORMAL view mode, then refreshes its faces so the display
 * matches the new mode.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.MainController;
import net.bravidor.contact.ViewMode;

class NormalModeClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    NormalModeClickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainController.getGroupManager().setMode(ViewMode.NORMAL, true);
        // Runs after setMode, so the refresh sees the mode already changed.
        MainController.getGroupManager().refreshFaces();
    }
}
