/*
 * Builds a short Android toast from a string resource or from plain text, centers its message when
 * the toast view exposes one, and shows it on request. Instances come only from the two create
 * factories.
 */
package net.bravidor.utils.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

class BackGroundToast {
    /**
     * Shared by every instance: each constructor overwrites it, so show() on any instance displays
     * the toast created most recently.
     */
    private static Toast toast;

    private BackGroundToast(Context _context, int resId) {
        // With a null context the previous toast stays in place, and show() then shows that one,
        // or nothing if none was made.
        if (null == _context) return;

        toast = Toast.makeText(_context, _context.getResources().getString(resId), Toast.LENGTH_SHORT);
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        // 文字居中
        TextView titleView = toastLayout == null ? null : (TextView) toastLayout.findViewById(android.R.id.message);
        if (titleView != null) {
            titleView.setGravity(Gravity.CENTER);
        }
    }

    private BackGroundToast(Context _context, String text) {

        toast = Toast.makeText(_context, text, Toast.LENGTH_SHORT);
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        // 文字居中
        TextView titleView = toastLayout == null ? null : (TextView) toastLayout.findViewById(android.R.id.message);
        if (titleView != null) {
            titleView.setGravity(Gravity.CENTER);
        }
    }

    public static BackGroundToast create(Context _context, int resId) {
        return new BackGroundToast(_context, resId);
    }

    public static BackGroundToast create(Context _context, String text) {
        return new BackGroundToast(_context, text);
    }

    public void show() {
        if (null != toast) {
            toast.show();
        }
    }

}
