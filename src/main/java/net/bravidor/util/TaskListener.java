package net.bravidor.util;

/**
 * Told by a ListenableTask when it starts and when it has finished.
 */
public interface TaskListener {
    void onTaskStarted(ListenableTask<?, ?, ?> task);

    void onTaskFinished(ListenableTask<?, ?, ?> task);
}
