/*
 * Starts an ACTION_PICK request over external-storage images with request code 1, after first
 * copying the typed shortcut name onto the activity.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;

import net.bravidor.util.AppHelper;

class PluginShortcutPickImageListener implements DialogInterface.OnClickListener {
    final PreferencesPluginShortcutsActivity activity;
    final EditText editText;

    PluginShortcutPickImageListener(PreferencesPluginShortcutsActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        // The name is stored on the activity before the picker opens, so it is still available
        // when the pick result comes back with request code 1.
        this.activity.shortcutName = this.editText.getText().toString();
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        AppHelper.startActivityForResultSafe(this.activity, intent, 1);
    }
}
