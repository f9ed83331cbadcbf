/*
 * Opens a view intent for the app URI built from net.bravidor through AppHelper.startActivitySafe,
 * then finishes the activity. It works like ClearFeedbackClickListener but does not reset the sale
 * flags.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.content.Intent;

import net.bravidor.util.AppHelper;

class OpenMarketClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    OpenMarketClickListener(XPhoneActivity xphoneactivity) {
        activity = xphoneactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent("android.intent.action.VIEW", AppHelper.getAppUri("net.bravidor"));
        AppHelper.startActivitySafe(activity, intent);
        activity.finish();
    }
}
