package net.bravidor;

import android.content.DialogInterface;

class PluginShortcutDismissListener implements DialogInterface.OnDismissListener {
    final PreferencesPluginShortcutsActivity activity;

    PluginShortcutDismissListener(PreferencesPluginShortcutsActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        // Removing dialog 1 makes the next showDialog(1) create it again rather than reuse it.
        this.activity.removeDialog(1);
    }
}
