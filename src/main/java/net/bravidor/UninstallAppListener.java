/*
 * Dialog button handler that starts the system ACTION_DELETE screen through
 * AppHelper.startActivitySafe. The data uri uses the "package:" scheme, which that action expects
 * to identify the app to remove.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.bravidor.util.AppHelper;

class UninstallAppListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    UninstallAppListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Requests uninstall of bravidor.xphonefree, then finishes without waiting for the
        // outcome.
        AppHelper.startActivitySafe(this.activity, new Intent("android.intent.action.DELETE", Uri.parse("package:bravidor.xphonefree")));
        // Called right after the start request, so this activity is already finishing when the
        // uninstall screen appears.
        this.activity.finish();
    }
}
