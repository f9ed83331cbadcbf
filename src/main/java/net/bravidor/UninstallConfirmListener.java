/*
 * Dialog button handler that launches the system uninstall screen via an ACTION_DELETE intent. The
 * "package:" uri names the app, and the launch goes through AppHelper.startActivitySafe.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.bravidor.util.AppHelper;

class UninstallConfirmListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    UninstallConfirmListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Requests uninstall of bravidor.xphonefree and finishes this activity straight away.
        AppHelper.startActivitySafe(this.activity, new Intent("android.intent.action.DELETE", Uri.parse("package:bravidor.xphonefree")));
        // Follows the start request directly, so the activity does not wait for the user's answer
        // on the uninstall screen.
        this.activity.finish();
    }
}
