package net.bravidor;

import android.content.DialogInterface;
import android.content.Intent;

import net.bravidor.util.AppHelper;

class LaunchAppListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    LaunchAppListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // getLaunchIntentForPackage returns null when "net.bravidor" has no launch entry. The
        // activity finishes in either case.
        AppHelper.startActivitySafe(this.activity, this.activity.getPackageManager().getLaunchIntentForPackage("net.bravidor"));
        this.activity.finish();
    }
}
