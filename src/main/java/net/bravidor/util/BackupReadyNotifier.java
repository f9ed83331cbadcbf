/*
 * Posted by BackupManager.notifyAndWait: calls setBackupPaused(true) on each listener, then sets
 * ready so the wait ends.
 */
package net.bravidor.util;

final class BackupReadyNotifier implements Runnable {
    @Override
    public void run() {
        for (final BackupListener listener : BackupManager.listeners) {
            listener.setBackupPaused(true);
        }
        BackupManager.ready = true;
    }
}
