package net.bravidor.settings.feedback;

import net.bravidor.settings.model.SettingValue;

/**
 * Receives the feedback reply. It is called only when the request succeeds, on the thread running
 * the task.
 */
public interface FeedbackCallback {
	public void onResult(SettingValue<Object> value);
}
