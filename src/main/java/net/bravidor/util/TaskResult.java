/*
 * Pairs a task with its result or progress values for a handler message.
 */
package net.bravidor.util;

class TaskResult<Data> {
    final BackgroundTask task;
    final Data[] data;

    TaskResult(final BackgroundTask task, final Data... data) {
        this.task = task;
        this.data = data;
    }
}
