/*
 * Sets up an activity's toolbar with a title, white title text and a back icon. The back icon
 * hides the soft keyboard and finishes the activity through BackClickListener.
 */
package net.bravidor.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.InputMethodManager;

import bravidor.xphonefree.R;

public class ToolbarHelper {

    public static void setToolbarTitle(AppCompatActivity activity, int titleId) {
        setToolbarTitle(activity, activity.getString(titleId));
    }

    /**
     * sets up the toolbar with a title and a back button
     *
     * @param activity activity
     * @param title    title
     */
    public static void setToolbarTitle(AppCompatActivity activity, String title) {
        // Does nothing when the layout has no R.id.toolbar view.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(activity.getResources().getColor(R.color.common_white));
            activity.setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.left_array);
            // The listener holds the activity, so the back icon hides that activity's keyboard and
            // finishes it.
            toolbar.setNavigationOnClickListener(new BackClickListener(activity));
        }
    }

    /**
     * hide keyboard
     *
     * @param activity activity
     */
    static void hideKeyboard(Activity activity) {
        // No-op for a null activity or when no view has focus, since the window token comes from
        // the focused view.
        if (null != activity && null != activity.getCurrentFocus()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard only when the input method manager reports itself active.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }
}
