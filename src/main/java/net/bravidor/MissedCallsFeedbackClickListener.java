/*
 * Stores the missed-calls feedback preference when the checkbox is ticked and calls
 * MissedCallNotifier.isListenerEnabled with the activity. It then removes dialog 57, so the dialog
 * is built fresh if shown again.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.widget.CheckBox;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.PrefKey;

class MissedCallsFeedbackClickListener implements DialogInterface.OnClickListener {
    final CheckBox checkBox;
    final XPhoneActivity activity;

    MissedCallsFeedbackClickListener(XPhoneActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An unticked box leaves the preference untouched rather than disabling it.
        if (checkBox.isChecked()) {
            AppSettings.setPrefEnabled(PrefKey.MISSED_CALLS_USER_FEEDBACK, true);
        }
        MissedCallNotifier.isListenerEnabled(activity);
        activity.removeDialog(57);
    }
}
