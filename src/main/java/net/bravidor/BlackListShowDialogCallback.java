/*
 * Opens managed dialog 100 on a right-header click; BlackListCancelListener later removes that
 * same dialog id.
 */
package net.bravidor;

import net.bravidor.view.RightHeaderClickListener;

class BlackListShowDialogCallback implements RightHeaderClickListener {
    final PrefsBlackListActivity activity;

    BlackListShowDialogCallback(PrefsBlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightHeaderClick() {
        this.activity.showDialog(100);
    }
}
