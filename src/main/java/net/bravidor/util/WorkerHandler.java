package net.bravidor.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WorkerHandler extends Handler {
    final WorkerThread thread;

    WorkerHandler(final WorkerThread thread, final Looper looper) {
        super(looper);
        this.thread = thread;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            // run a task, then schedule the idle check
            case 1:
                try {
                    ((Runnable) msg.obj).run();
                }
                catch (final Exception exc) {
                    // ignore
                }

                removeMessages(2);
                sendEmptyMessageDelayed(2, 10000L);
                break;
            // idle: release and quit when no tasks are left
            case 2:
                if (ResultTask.releaseTask(thread.priority, this)) {
                    thread.quit();
                }
        }
    }
}
