/*
 * Lets a component add its file names to the backup lists and hear restore pauses.
 */
package net.bravidor.util;

import java.util.List;

public interface BackupListener {

    void setBackupPaused(boolean pause);

    void collectFiles(List<String> sharedPrefsFiles, List<String> otherFiles);
}
