/*
 * Toolbar navigation handler that hides the soft keyboard of the given activity and then finishes
 * it.
 */
package net.bravidor.ui;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final AppCompatActivity activity;

    BackClickListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ToolbarHelper.hideKeyboard(activity);
        activity.finish();
    }
}
