/*
 * Static helpers that show toasts, using mAppContext instead of the caller's context whenever it
 * is set. The plain variants go through CenteredToast, while the duration variants reuse one
 * shared Toast.
 */
package net.bravidor.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * ClassName:ToastUtils <br/>
 * Function: 提示语类 <br/>
 */
public class ToastUtils {
    /**
     * Created on the first showWithDuration call and reused afterward, so repeated calls replace
     * its text and duration instead of creating new toasts.
     */
    static Toast mToast = null;
    /**
     * While this is null, each method uses the context passed in.
     */
    static Context mAppContext = null;

    public static void show(Context context, int resId) {
        if (mAppContext != null) {
            CenteredToast.create(mAppContext, resId).show();
        } else {
            CenteredToast.create(context, resId).show();
        }
    }

    public static void showWithDuration(Context context, int resId, int duration) {
        if (mAppContext != null) {
            context = mAppContext;
        }
        if (mToast == null) {
            mToast = Toast.makeText(context, context.getString(resId), duration);
        } else {
            // The reused toast keeps the context it was created with; only the text comes from the
            // current context.
            mToast.setText(context.getString(resId));
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    public static void showText(Context context, String text) {
        if (mAppContext != null) {
            CenteredToast.create(mAppContext, text).show();
        } else {
            CenteredToast.create(context, text).show();
        }
    }

    public static void showLong(Context context, int id) {
        if (mAppContext != null) {
            showWithDuration(mAppContext, id, Toast.LENGTH_LONG);
        } else {
            showWithDuration(context, id, Toast.LENGTH_LONG);
        }
    }
}
