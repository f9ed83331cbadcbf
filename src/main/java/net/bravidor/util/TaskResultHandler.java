/*
 * Message 1 calls finish with the first data element; message 2 passes all data to
 * onProgressUpdate. Built by BackgroundTask's static field, it runs on that thread's looper.
 */
package net.bravidor.util;

import android.os.Handler;
import android.os.Message;

class TaskResultHandler extends Handler {
    @Override
    public void handleMessage(final Message msg) {
        final TaskResult result = (TaskResult) msg.obj;
        switch (msg.what) {
            // result
            case 1:
                result.task.finish(result.data[0]);
                break;
            // progress
            case 2:
                result.task.onProgressUpdate(result.data);
                break;
        }
    }
}
