/*
 * When confirmed, copies the color chosen in the selector view and the text in the edit field into
 * the stored SIM 1 color and name.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.widget.EditText;

import net.bravidor.contact.DualSimSettings;

class Sim1ParamsOkListener implements DialogInterface.OnClickListener {
    final PreferencesDualSIMActivity activity;
    final EditText editText;
    final RadioSIMSelectorView selectorView;

    Sim1ParamsOkListener(PreferencesDualSIMActivity activity, RadioSIMSelectorView radioSIMSelectorView, EditText editText) {
        this.activity = activity;
        this.selectorView = radioSIMSelectorView;
        this.editText = editText;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // Both views are read at click time, so the saved values are what the user last chose and
        // not what the dialog first showed.
        DualSimSettings.setSim1Color(this.selectorView.getColor());
        // The text is stored exactly as typed, with no trimming or validation.
        DualSimSettings.setSim1Name(this.editText.getText().toString());
    }
}
