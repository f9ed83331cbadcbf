package net.bravidor;

import android.content.DialogInterface;
import android.widget.EditText;

class PluginShortcutOkListener implements DialogInterface.OnClickListener {
    final PreferencesPluginShortcutsActivity activity;
    final EditText editText;
    final RadioShortcutsView view;

    PluginShortcutOkListener(PreferencesPluginShortcutsActivity activity2, RadioShortcutsView view2, EditText editText2) {
        this.activity = activity2;
        this.view = view2;
        this.editText = editText2;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        // Uses the icon chosen in the view and the name exactly as typed, so an empty name is
        // passed too.
        this.activity.createShortcut(this.view.getDataIcon(), this.editText.getText().toString(), null);
    }
}
