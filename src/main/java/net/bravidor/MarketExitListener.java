/*
 * On click, opens a VIEW intent on the uri that AppHelper.getAppUri builds for "net.bravidor",
 * through startActivitySafe, then finishes the activity.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.content.Intent;

import net.bravidor.util.AppHelper;

class MarketExitListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    MarketExitListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppHelper.startActivitySafe(this.activity, new Intent("android.intent.action.VIEW", AppHelper.getAppUri("net.bravidor")));
        this.activity.finish();
    }
}
