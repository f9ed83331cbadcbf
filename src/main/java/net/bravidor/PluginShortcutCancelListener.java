package net.bravidor;

import android.content.DialogInterface;

class PluginShortcutCancelListener implements DialogInterface.OnClickListener {
    final PreferencesPluginShortcutsActivity activity;

    PluginShortcutCancelListener(PreferencesPluginShortcutsActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
    }
}
