/*
 * When the checkbox is ticked, turns on the missed-calls user feedback preference. It then
 * launches the call log app whether or not the box was ticked.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.widget.CheckBox;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.PrefKey;

class MissedCallsDetailsClickListener implements DialogInterface.OnClickListener {
    final CheckBox checkBox;
    final XPhoneActivity activity;

    MissedCallsDetailsClickListener(XPhoneActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An unticked box leaves the preference as it was; this handler never switches it off.
        if (checkBox.isChecked()) {
            AppSettings.setPrefEnabled(PrefKey.MISSED_CALLS_USER_FEEDBACK, true);
        }
        activity.launchCallLogApp();
    }
}
