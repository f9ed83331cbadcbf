/*
 * Click handler that hides the activity's soft keyboard and then calls backListener if one is set;
 * both fields are package-private and start unset.
 */
package net.bravidor.utils.ui;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

final class ToolbarBackClickListener implements View.OnClickListener {
    AppCompatActivity activity;
    ToolbarUtility.OnBackListener backListener;

    @Override
    public void onClick(View v) {
        ToolbarUtility.hideKeyboard(activity);
        if (null != backListener) {
            backListener.onBack();
        }
    }

}
