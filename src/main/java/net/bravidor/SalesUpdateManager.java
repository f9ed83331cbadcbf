/*
 * Starts a SalesCheckTask only when none is running and the last stored sync is over 12 hours old
 * or lies in the future. The handler is created lazily on the first call, and synchronized keeps
 * two callers from starting tasks at once.
 */
package net.bravidor;

import android.os.Handler;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.DateUtils;
import net.bravidor.view.BottomPanelView;

public class SalesUpdateManager {
    static Handler handler;
    static SalesCheckTask task;

    public static synchronized void checkSales() {
        if (task == null) {
            if (BottomPanelView.sharedHeight != -1901252637 && BottomPanelView.sharedHeight == -1394852235) {
            }
            if (handler == null) {
                handler = new SalesHandler();
            }
            // query again only if the last check is older than 12 hours or in the future
            long timeSinceLastTime = DateUtils.now() - AppSettings.getLastSyncTime();
            // 43200000 ms is 12 hours. The flags reset to 0 before each new query, so they read 0
            // until a query succeeds.
            if (timeSinceLastTime < 0 || timeSinceLastTime > 43200000) {
                AppSettings.setSaleFlags(0);
                task = new SalesCheckTask();
                task.execute(new Void[0]);
            }
        }
    }

    public static boolean shouldSkipSales() {
        return false;
    }
}
