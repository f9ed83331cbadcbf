/*
 * Callbacks AppHelper sends on visibility changes and on lifecycle events.
 */
package net.bravidor.util;

public interface LifecycleListener {
	void onVisibilityChanged(boolean visible);

	void onLifecycleEvent(LifecycleEvent event);
}
