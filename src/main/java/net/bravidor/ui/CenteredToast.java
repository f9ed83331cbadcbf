/*
 * Builds a short toast with centered message text, from either a string resource or plain text,
 * and shows it on request.
 */
package net.bravidor.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

class CenteredToast {

    /**
     * Static, so each create call overwrites the toast that show() on any earlier instance will
     * display.
     */
    private static Toast toast;

    private CenteredToast(Context context, int resId) {
        if (null != context) {
            toast = Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_SHORT);
            LinearLayout layout = (LinearLayout) toast.getView();
            // The default toast view is taken to be a LinearLayout holding the
            // android.R.id.message TextView. When the view or that child is missing, the toast
            // keeps its default gravity.
            TextView tv = layout == null ? null : (TextView) layout.findViewById(android.R.id.message);
            if (tv != null) {
                tv.setGravity(Gravity.CENTER);
            }
        }
    }

    private CenteredToast(Context context, String text) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            LinearLayout layout = (LinearLayout) toast.getView();
            TextView tv = layout == null ? null : (TextView) layout.findViewById(android.R.id.message);
            if (tv != null) {
                tv.setGravity(Gravity.CENTER);
            }
    }

    public static CenteredToast create(Context context, int resId) {
        return new CenteredToast(context, resId);
    }

    public static CenteredToast create(Context context, String text) {
        return new CenteredToast(context, text);
    }

    public void show() {
        if (toast != null) {
            toast.show();
        }
    }
}
