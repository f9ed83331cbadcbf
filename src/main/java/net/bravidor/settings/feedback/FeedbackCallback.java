package net.bravidor.settings.feedback;

import net.bravidor.settings.model.SettingValue;

/**
 * Receives the feedback reply, or -1 as its code when the request failed, on the thread running
 * the task.
 */
public interface FeedbackCallback {
	public void onResult(SettingValue<Object> value);
}
