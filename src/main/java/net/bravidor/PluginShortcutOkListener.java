/*
 * On confirm, asks the activity to create a shortcut from the icon currently chosen in the
 * RadioShortcutsView and the name typed in the text field, passing null as the third argument.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.widget.EditText;

class PluginShortcutOkListener implements DialogInterface.OnClickListener {
    final PreferencesPluginShortcutsActivity activity;
    final EditText editText;
    final RadioShortcutsView view;

    PluginShortcutOkListener(PreferencesPluginShortcutsActivity activity, RadioShortcutsView view, EditText editText) {
        this.activity = activity;
        this.view = view;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        this.activity.createShortcut(this.view.getDataIcon(), this.editText.getText().toString(), null);
    }
}
