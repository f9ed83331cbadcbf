/*
 * On dismissal of dialog 16, clears the shared group ids unless a background task is recorded in
 * currentTask. It then removes the dialog, so it is rebuilt the next time it is shown.
 */
package net.bravidor;

import android.content.DialogInterface;
import java.util.Set;

import net.bravidor.contact.MainController;

class ClearTaskDismissListener implements DialogInterface.OnDismissListener {
    final XPhoneActivity activity;

    ClearTaskDismissListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.currentTask == null) {
            MainController.setGroupIds((Set) null);
        }
        activity.removeDialog(16);
    }
}
