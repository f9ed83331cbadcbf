package com.dalneno.common.task;

/**
 * Told the outcome of a TaskStatus, on the main thread.
 */
public interface TaskCallback<T> {
    void onSuccess(T result);

    default void onFailed(Exception e) {
    }
}
