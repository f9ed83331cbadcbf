/*
 * On click, opens a VIEW intent on the uri AppHelper.getAppUri builds from
 * AppHelper.getPackageName2(), through startActivitySafe. Unlike the market listeners, it leaves
 * the activity running.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.content.Intent;

import net.bravidor.util.AppHelper;

class OpenAppPageListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    OpenAppPageListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppHelper.startActivitySafe(this.activity, new Intent("android.intent.action.VIEW", AppHelper.getAppUri(AppHelper.getPackageName2())));
    }
}
