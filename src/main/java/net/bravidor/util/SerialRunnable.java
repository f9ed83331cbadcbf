/*
 * Wraps a command so that its end, normal or by exception, hands the next queued task to the pool.
 */
package net.bravidor.util;

class SerialRunnable implements Runnable {
    final SerialExecutor executor;
    final Runnable command;

    SerialRunnable(final SerialExecutor executor, final Runnable command) {
        this.executor = executor;
        this.command = command;
    }

    @Override
    public void run() {
        try {
            command.run();
        } finally {
            executor.scheduleNext();
        }
    }
}
