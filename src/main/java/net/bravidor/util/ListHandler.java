/*
 * Runs on the thread it was created on and routes each message code to the owning list: animation
 * ticks to updateFlingAnimation, rebuilds to updateVisibleItems(0), invalidation to invalidateItem
 * with the index in obj, and the remaining codes to the touch tracker's callbacks.
 */
package net.bravidor.util;

import android.os.Handler;
import android.os.Message;

class ListHandler extends Handler {
	static final int MSG_ANIMATION			= 1;
	/**
	 * Same value as ItemListView.REBUILD_VIEW_MESSAGE, so requestUpdate lands here.
	 */
	static final int MSG_UPDATE_VIEW		= 2;
	static final int MSG_TAP				= 5;
	static final int MSG_LONG_TAP			= 6;
	static final int MSG_DOUBLE_TAP			= 7;
	static final int MSG_RESET_TAPS			= 8;
	static final int MSG_BEGIN_FLING		= 9;
	static final int MSG_END_FLING			= 10;
	static final int MSG_INVALIDATE_VIEW	= 11;
	static final int MSG_PRESS_DELAY		= 12;
	static final int MSG_RELEASE_DELAY		= 13;
	static final int MSG_IDLE_DELAY			= 14;
	static final int MSG_CANCEL_GESTURES	= 15;
	static final int MSG_SCROLL_STEP		= 16;
	//----------------------------------------------
	final ItemListView owner;
	ListHandler(ItemListView listView) {
		// The no-argument constructor binds to the current thread's Looper, so it must be created
		// on a thread that has one.
		super();
		owner = listView;
	}
	@Override public void handleMessage(Message msg) {
		switch (msg.what) {
			// The touch tracker sends these codes; MSG_LONG_TAP is only its press timer.
			case MSG_TAP:				owner.touchTracker.checkSingleTap(); break;
			case MSG_DOUBLE_TAP:		owner.touchTracker.updateDrag(); break;
			case MSG_RESET_TAPS:		owner.touchTracker.updateAutoScroll(false); break;
			case MSG_BEGIN_FLING:		owner.touchTracker.endDrag(); break;
			case MSG_END_FLING:			owner.touchTracker.checkLongPress(); break;
			case MSG_PRESS_DELAY:		owner.touchTracker.checkDoubleTap(); break;
			case MSG_RELEASE_DELAY:		owner.touchTracker.resetTouch(); break;
			case MSG_IDLE_DELAY:		owner.touchTracker.beginFling(); break;
			case MSG_CANCEL_GESTURES:	owner.touchTracker.endFling(); break;
			case MSG_SCROLL_STEP:		owner.touchTracker.updateScroll(false); break;
			case MSG_ANIMATION:			owner.updateFlingAnimation(); break;
			case MSG_UPDATE_VIEW:		owner.updateVisibleItems(0); break;
			// obj must hold an Integer; an out-of-range index invalidates every visible view.
			case MSG_INVALIDATE_VIEW:	owner.invalidateItem((Integer) msg.obj); break;
		}
	}
}
