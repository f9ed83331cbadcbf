/*
 * On click, removes dialog 8 and opens a VIEW intent on AppHelper.getAppUri("net.bravidor")
 * through startActivitySafe, before the activity finishes.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.content.Intent;

import net.bravidor.util.AppHelper;

class MarketLaunchListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    MarketLaunchListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Removing the managed dialog first means that a later showDialog(8) rebuilds it rather
        // than reusing the old instance.
        this.activity.removeDialog(8);
        Intent intent = new Intent("android.intent.action.VIEW", AppHelper.getAppUri("net.bravidor"));
        AppHelper.startActivitySafe(this.activity, intent);
        // Finishes right after starting the store page for "net.bravidor".
        this.activity.finish();
    }
}
