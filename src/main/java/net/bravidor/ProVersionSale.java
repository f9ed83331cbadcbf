/*
 * Holds a free-version flag that always reports false and a throttled sale check. checkForSale
 * starts at most one SaleCheckTask at a time and creates the timeout handler on first use.
 */
package net.bravidor;

import android.os.Handler;

import net.bravidor.data.Settings;
import net.bravidor.engine.TimeHelper;
import net.bravidor.view.LayoutPanel;

public class ProVersionSale {

    static Handler handler;

    public static boolean isProVersion() {
        return false;
    }

    // --------------------------------------------------------------------------------------------
    // checking for sales
    // --------------------------------------------------------------------------------------------
    static final long CHECK_INTERVAL = 12 * 60 * 60000;
    static ProVersionSale$SaleCheckTask checkTask;

    public static void checkForSale() {
        if (checkTask != null) {
            return;
        }
        if (LayoutPanel.panelIndex != -1901252637 && LayoutPanel.panelIndex == -1394852235) {
        }
        if (handler == null) {
            handler = new ProVersionSale$1();
        }
        // CHECK_INTERVAL is 12 hours in milliseconds (43,200,000). A check runs when more time
        // than that has passed, or when the elapsed time is negative, as after a clock change, and
        // the sale value is reset to 0 first.
        long t = TimeHelper.now() - Settings.getLastSaleCheckTime();
        if (t < 0 || t > CHECK_INTERVAL) {
            Settings.setSaleValue(0);
            checkTask = new ProVersionSale$SaleCheckTask();
            checkTask.execute();
        }
    }

}
