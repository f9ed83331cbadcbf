/*
 * Routes messages by their code to the list or its touchHandler, so scroll steps, item layout and
 * timed touch events run on this handler's looper. The list sends MSG_UPDATE_SCROLL to keep
 * stepping a fling and MSG_LAYOUT_ITEMS through scheduleLayout. Every touch code goes to a
 * touchHandler method, except MSG_CANCEL_FLING, which does nothing when it arrives. Codes with no
 * case are ignored.
 */
package net.bravidor.util;

import android.os.Handler;
import android.os.Message;

class ScrollWindowHandler extends Handler {
	final BaseListView window;
	public static final int MSG_UPDATE_SCROLL		= 1;
	public static final int MSG_LAYOUT_ITEMS		= 2;
	public static final int MSG_PERFORM_LONGPRESS	= 5;
	public static final int MSG_CANCEL_FLING		= 6;
	public static final int MSG_PERFORM_LPRESS		= 7;
	public static final int MSG_PERFORM_TAP			= 8;
	public static final int MSG_END_LPRESS			= 9;
	public static final int MSG_BEGIN_DRAG			= 10;
	public static final int MSG_INVALIDATE_ITEM		= 11;
	public static final int MSG_PERFORM_SCROLL		= 12;
	public static final int MSG_END_TRACK			= 13;
	public static final int MSG_SHOW_SCROLLBAR		= 14;
	public static final int MSG_STOP_TOUCH			= 15;
	public static final int MSG_PERFORM_DTAP        = 16;

	ScrollWindowHandler(BaseListView window) {
		this.window = window;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE_SCROLL:
			// updateScroll sends this message again when a step leaves the position unchanged, so
			// a fling keeps advancing without waiting for a redraw.
			window.updateScroll();
			break;
		case MSG_LAYOUT_ITEMS:
			// scheduleLayout removes pending layout messages first, so several requests in a row
			// run one layout.
			window.layoutItems();
			break;
		case MSG_PERFORM_LONGPRESS:
			// a single tap, held back while a double tap could follow
			window.touchHandler.scrollToPrevious();
			break;
		case MSG_CANCEL_FLING:
			// only a timer: while it is pending a release counts as a short tap
			break;
		case MSG_PERFORM_LPRESS:
			window.touchHandler.handleLongPressMove();
			break;
		case MSG_END_LPRESS:
			window.touchHandler.endLongPress();
			break;
		case MSG_BEGIN_DRAG:
			window.touchHandler.tryStartDrag();
			break;
		case MSG_PERFORM_SCROLL:
			// a double tap, delivered once the press is over
			window.touchHandler.scrollToNext();
			break;
		case MSG_END_TRACK:
			window.touchHandler.stopTracking();
			break;
		case MSG_SHOW_SCROLLBAR:
			window.touchHandler.showScrollbar();
			break;
		case MSG_STOP_TOUCH:
			window.touchHandler.stopFling();
			break;
		case MSG_PERFORM_TAP:
			window.touchHandler.edgeScroll(false);
			break;
		case MSG_PERFORM_DTAP:
			window.touchHandler.endGesture(false);
			break;
		case MSG_INVALIDATE_ITEM:
			// msg.obj must be an Integer index, since unboxing null throws. An index outside the
			// items redraws every visible view.
			window.invalidateItem((Integer)msg.obj);
			break;
		}
	}
}
