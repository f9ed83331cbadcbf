/*
 * Sets up an activity's toolbar with its title, a white title color, the support action bar and a
 * back arrow. The back arrow hides the soft keyboard and then finishes the activity.
 * OnBackListener is the callback type used by ToolbarBackClickListener.
 */
package net.bravidor.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import bravidor.xphonefree.R;

public class ToolbarUtility {

    public static void setupToolbar(AppCompatActivity activity, int titleRes) {
        // Resolves the title resource to text and delegates to the private overload.
        setupToolbar(activity, activity.getString(titleRes));
    }

    /**
     * 全局toolbar标题渲染，以及点击事件监听
     */
    private static void setupToolbar(final AppCompatActivity activity, String titleText) {
        Toolbar mToolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // A layout without a view with id toolbar is left untouched, and no support action bar is
        // set.
        if (mToolbar != null) {
            mToolbar.setTitle(titleText);
            mToolbar.setTitleTextColor(activity.getResources().getColor(R.color.common_white));
            activity.setSupportActionBar(mToolbar);
            // 渲染小箭头
            mToolbar.setNavigationIcon(R.drawable.left_array);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    hideKeyboard(activity);
                    activity.finish();
                }
            });
        }
    }

    static void hideKeyboard(Activity activity) {
        // Hiding the keyboard needs the focused view's window token, so nothing happens when there
        // is no activity or no focused view.
        if (null != activity && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public interface OnBackListener {
        void onBack();
    }

}
