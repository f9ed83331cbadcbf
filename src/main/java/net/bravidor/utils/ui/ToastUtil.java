/*
 * Shows toasts either through BackGroundToast (short, centered) or through one reused Toast whose
 * text and duration change on each call. When overrideContext is set, it takes the place of the
 * caller's context in every method.
 */
package net.bravidor.utils.ui;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    static Toast lastToast = null;// 复用的toast，方便改变文字和显示时长
    static Context overrideContext = null;

    /**
     * Show a toast with information.
     * @param context to show
     * @param res the information is a resource.
     */
    public static void showToast(Context context,int res) {
        if (overrideContext != null) {
            BackGroundToast.create(overrideContext, res).show();
        } else {
            BackGroundToast.create(context, res).show();
        }
    }

    public static void showToastWithDuration(Context context,int res, int duration) {
        if (overrideContext != null) {
            context = overrideContext;
        }
        // The toast is created once, with the first context seen. Later calls only resolve the
        // string with the new context and update that same toast, so successive messages reuse the
        // one instance.
        if (lastToast == null) {
            lastToast = Toast.makeText(context, context.getString(res), duration);
        } else {
            lastToast.setText(context.getString(res));
            lastToast.setDuration(duration);
        }
        lastToast.show();
    }

    /**
     * Plain text always goes through BackGroundToast with the short duration, never through
     * lastToast.
     */
    public static void showToastText(Context context, String msg) {
        if (overrideContext != null) {
            BackGroundToast.create(overrideContext, msg).show();
        } else {
            BackGroundToast.create(context, msg).show();
        }
    }

    /**
     * 以长时长展示一个文本
     */
    public static void showLongToast(Context context, int res) {
        if (overrideContext != null) {
            ToastUtil.showToastWithDuration(overrideContext, res, Toast.LENGTH_LONG);
        } else {
            ToastUtil.showToastWithDuration(context, res, Toast.LENGTH_LONG);
        }

    }
}
