/*
 * On message 1, cancels the running SalesCheckTask with interruption and clears
 * SalesUpdateManager.task. When task is already null, nothing happens.
 */
package net.bravidor;

import android.os.Handler;
import android.os.Message;

final class SalesHandler extends Handler {
    SalesHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // request timed out or failed
                if (SalesUpdateManager.task != null) {
                    SalesUpdateManager.task.cancel(true);
                    SalesUpdateManager.task = null;
                }
                break;
            default:
                break;
        }
    }
}
