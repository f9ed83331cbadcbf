/*
 * When its dialog button is pressed, saves the text now in the given EditText as the appointment
 * text through AppSettings. The text is read at click time, not when the listener is built.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.widget.EditText;

import net.bravidor.contact.AppSettings;

class GeneralAppointmentTextListener implements DialogInterface.OnClickListener {
    final PreferencesGeneralActivity activity;
    final EditText input;

    GeneralAppointmentTextListener(PreferencesGeneralActivity activity, EditText editText) {
        this.activity = activity;
        this.input = editText;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        AppSettings.setAppointmentText(this.input.getText().toString());
    }
}
