/*
 * Callback that receives the floating button's recording state each time a click toggles it.
 */
package net.bravidor.callrecorder;

public interface RecordStateListener {
	void onRecordingChanged(final Boolean state);
}
