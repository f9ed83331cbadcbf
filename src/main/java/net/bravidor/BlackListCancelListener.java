/*
 * On cancel, removes managed dialog 100, which BlackListShowDialogCallback opens, so the next
 * showDialog call builds it anew.
 */
package net.bravidor;

import android.content.DialogInterface;

class BlackListCancelListener implements DialogInterface.OnClickListener {
    final PrefsBlackListActivity activity;

    BlackListCancelListener(PrefsBlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.removeDialog(100);
    }
}
