/*
 * Cancel handler of the plugin-shortcut dialog with an empty body; the dialog's default button
 * handling closes it.
 */
package net.bravidor;

import android.content.DialogInterface;

class PluginShortcutCancelListener implements DialogInterface.OnClickListener {
    final PreferencesPluginShortcutsActivity activity;

    PluginShortcutCancelListener(PreferencesPluginShortcutsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
    }
}
