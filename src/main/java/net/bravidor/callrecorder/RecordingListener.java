/*
 * Callback that receives the path of a finished call recording.
 */
package net.bravidor.callrecorder;

public interface RecordingListener {
    public void onFileSaved(String filePath);
}
