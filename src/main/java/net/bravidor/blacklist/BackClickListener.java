/*
 * Click handler that closes the call history screen: a tap finishes the activity held by the
 * layout it was built with.
 */
package net.bravidor.blacklist;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final CallHistoryLayout layout;

    final BlackListCallHistoryActivity activity;

    BackClickListener(final CallHistoryLayout layout, final BlackListCallHistoryActivity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        layout.activity.finish();
    }
}
