/*
 * Events that activities pass to AppHelper.dispatchLifecycle for its listeners.
 */
package net.bravidor.util;

public enum LifecycleEvent {
	ON_DESTROY,
	ON_STOP,
	ON_PAUSE,
	ON_START,
	ON_RESUME,
	ON_NEW_INTENT,
	ON_CREATE,
	ON_SEARCH_REQUESTED,
	EDITBOX_CAPTURED,
	EDITBOX_RELEASED
}
