/*
 * Resets the sale flags to 0, then opens a view intent for the app URI built from net.bravidor
 * through AppHelper and finishes the activity.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.content.Intent;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.AppHelper;

class ClearFeedbackClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    ClearFeedbackClickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Zeroing the flags comes first, so the reset is stored before the activity finishes.
        AppSettings.setSaleFlags(0);
        Intent intent = new Intent("android.intent.action.VIEW", AppHelper.getAppUri("net.bravidor"));
        AppHelper.startActivitySafe(activity, intent);
        activity.finish();
    }
}
