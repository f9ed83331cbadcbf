/*
 * Turns raw touch events into a small state machine (FINISHED, TOUCH, SCROLL, FLING) and drives an
 * ItemListView with it: taps, double taps, long presses, drags with edge auto-scroll, and flings.
 * onDown, onMove, onUp and onCancel update lastX/lastY and the per-event deltas, run the tap and
 * long-press helpers, and report each state step through view.handleTouchState. Timing is handled
 * by posting and removing numbered messages on the view's handler. The package-level methods such
 * as checkLongPress, updateDrag and scrollStep are called from outside this class. resetTouch is
 * the shared teardown that clears tracking, the long-press arming and their pending messages.
 */
package net.bravidor.util;

import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.LinkedList;

class TouchScroller {

	private static final int FINISHED = 0;
	private static final int TOUCH = 1;
	private static final int FLING = 2;
	private static final int SCROLL = 3;

	/**
	 * Delay between auto-scrolling steps, in milliseconds.
	 * */
	private static final long AUTO_SCROLL_INTERVAL = 15;

	/**
	 * Speed factor of auto-scrolling.
	 * */
	private static final int SCROLL_TIME_LIMIT = 10;

	/**
	 * Samples are kept oldest first, limited to those within the long-press timeout of the newest
	 * event; updateAutoScroll compares the first and last sample to measure how far the finger
	 * travelled.
	 */
	private final LinkedList<MotionSample> history;
	
	// The status of scrolling.
	private int state;
	
	// Fling velocity and its limit.
	private int velocity;
	/**
	 * Speed cap used by computeVelocity and updateScroll, set to the height of the item at
	 * pageIndex when tryStartFling succeeds.
	 */
	private int fling;
	/**
	 * Set by tryStartFling and cleared only by endFling; while set, onDown ignores new touches.
	 */
	private boolean flinging;

	// The movement of touch point during last event.
	private int deltaX, deltaY;

	/** The position of the last touch event. */
	int lastX, lastY;

	// The position where the last drag check was made.
	private int dragX, dragY;

	final ItemListView view;
	/**
	 * Index of the item under the last tap-down, compared on the next tap to detect a double tap
	 * and used by tryStartFling.
	 */
	private int pageIndex;

	private long lastTapTime, lastTouchTime;
	/**
	 * tracking marks a gesture that began over an item; longPressArmed is set once the view
	 * accepts a long press and turns moves into drags.
	 */
	private boolean tapPending, tracking, doubleTap, longPressArmed;

	/**
	 * Movement beyond the touch slop across the sample window drops an unarmed gesture (via
	 * rescheduleLongPress → resetTouch) or refreshes message 7 for an armed one.
	 */
	final void updateAutoScroll(boolean active) {
		if (isTracking() && history.size() > 1) {
			final MotionSample start = history.getFirst();
			final MotionSample end = history.getLast();
			if (Math.hypot(end.x - start.x, end.y - start.y)
					> ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
				rescheduleLongPress();
			}
		}
		if (isLongPressReady()) {
			// The top and bottom quarters are scroll zones. Example: height 800, area 200, lastY
			// 50 gives delta -150; at density 2, unit = 150 * 10 * 2 / 200 = 15, so the list moves
			// up 15.
			final int area = view.getHeight() / 4;
			int delta = 0;
			if (lastY < area) {
				delta = lastY - area;
			} else if (lastY > view.getHeight() - area) {
				delta = (lastY - view.getHeight() + area);
			}
			if (delta != 0) {
				// From onMove (active true) a step runs only when no message 8 is pending, so
				// finger moves cannot outpace the 15 ms interval; with active false a step always
				// runs.
				if (!active || !view.handler.hasMessages(8)) {
					final int unit = (int) (Math.abs(delta) * SCROLL_TIME_LIMIT * ScreenInfo.getMetrics().density / area);
					view.scrollToPosition(view.getPosition() + (delta < 0 ? -unit : unit), false);
					view.handler.sendEmptyMessageDelayed(8, AUTO_SCROLL_INTERVAL);
				}
				// Message 7 is dropped only while the list is away from both ends, position 0 and
				// the maximum listHeight - height.
				if (view.scrollPosition != 0 && view.scrollPosition != Math.max(0, view.listHeight - view.getHeight())) {
					view.handler.removeMessages(7);
				}
			}
			view.onSubItemLongPress(lastX, lastY);
		}
	}

	final void updateScroll(boolean fromFling) {
		final boolean back = isFlingingBack();
		// Fast enough means the damped velocity reaches the fling cap and the view can scroll that
		// way; then message 14 waits 100 ms beyond the header offset, otherwise message 15 is
		// sent.
		if (fromFling && Math.abs(computeVelocity()) >= fling && view.canScrollBack(back)) {
			view.handler.sendEmptyMessageDelayed(14,
					view.getHeaderOffset(back, true) + 100);
		} else {
			view.handler.sendEmptyMessageDelayed(15,
					view.getHeaderOffset(back, false));
		}
	}

	/**
	 * Appends the batched historical points before the current one so the history keeps time
	 * order, then trims old samples from the head.
	 */
	private void recordHistory(MotionEvent event) {
		final int size = event.getHistorySize();
		for (int i = 0; i < size; ++i) {
			history.offer(new MotionSample(event.getHistoricalEventTime(i), event.getHistoricalX(i), event
					.getHistoricalY(i)));
		}
		history.offer(new MotionSample(event.getEventTime(), event.getX(), event.getY()));
		// Keep only the samples within the long-press timeout.
		while (true) {
			final MotionSample sample = history.peek();
			if (sample == null || event.getEventTime() - sample.timestamp <= ViewConfiguration.getLongPressTimeout()) {
				break;
			}
			history.poll();
		}
	}

	private boolean isTracking() {
		return tracking;
	}

	private boolean isLongPressReady() {
		return isTracking() && longPressArmed;
	}

	private void handleTapDown() {
		// Position is converted to list coordinates (scroll offset plus lastY); a touch over no
		// item starts no tracking.
		final int index = view.getItemIndexAt(view.scrollPosition + lastY);
		if (index != -1) {
			tapPending = true;
			tracking = true;
			final long now = DateUtils.now();
			// A double tap needs the view refreshing, the same item as the previous tap, and a gap
			// under the double-tap timeout.
			doubleTap = view.isRefreshing() && pageIndex == index
					&& now - lastTapTime < ViewConfiguration.getDoubleTapTimeout();
			lastTapTime = now;
			pageIndex = index;
			view.handler.removeMessages(5);
			if (!doubleTap) {
				// Message 6 is posted only when createItemId accepts the touch; the third argument
				// is the y offset inside the item.
				if (view.createItemId(index, lastX, index != -1 ? view.scrollPosition + lastY - view.getItem(index).offset : 0)) {
					view.handler.sendMessageDelayed(
							Message.obtain(view.handler, 6),
							ViewConfiguration.getTapTimeout());
				}
			}
			// Message 10 is the long-press timer; handleTapUp uses its presence to tell a short
			// press from a long one.
			view.handler.sendMessageDelayed(Message.obtain(view.handler, 10),
					ViewConfiguration.getLongPressTimeout());
		}
	}

	private void handleTapUp() {
		if (isTracking()) {
			if (isLongPressReady()) {
				resetTouch();
			} else if (view.handler.hasMessages(10)) {
				view.handler.removeMessages(10);
				tapPending = false;
				lastTapTime = DateUtils.now();
				// Message 6 still pending means the release came before the tap timeout as well.
				if (view.handler.hasMessages(6)) {
					view.handler.removeMessages(6);
					cancelTapAction();
					if (doubleTap) {
						view.handler
								.sendMessageDelayed(
										Message.obtain(view.handler, 12),
										ViewConfiguration.getDoubleTapTimeout());
					} else if (view.canScroll()) {
						view.handler
								.sendMessageDelayed(
										Message.obtain(view.handler, 5),
										view.isRefreshing() ? ViewConfiguration.getDoubleTapTimeout()
												: ViewConfiguration.getTapTimeout());
					} else {
						checkSingleTap();
					}
				} else if (doubleTap) {
					checkDoubleTap();
				} else if (!view.isRefreshing()) {
					checkSingleTap();
				} else {
					view.handler.sendMessageDelayed(Message.obtain(view.handler, 5),
							ViewConfiguration.getDoubleTapTimeout());
				}
			}
		}
	}

	final void cancelTapAction() {
		if (isTracking()) {
			view.handler.removeMessages(6);
			view.onItemsChanged();
		}
	}

	final void checkLongPress() {
		// On rejection message 13 follows; on acceptance the drag anchor is stored in list
		// coordinates so scrolling alone also counts as movement.
		if (!view.onLongPress(lastX, lastY)) {
			view.handler
					.sendMessageDelayed(Message.obtain(view.handler, 13),
							ViewConfiguration.getDoubleTapTimeout());
		} else {
			longPressArmed = true;
			dragX = lastX;
			dragY = view.scrollPosition + lastY;
			rescheduleLongPress();
		}
		tapPending = false;
	}

	/**
	 * While armed, each call pushes message 7 back by half the long-press timeout. Once the
	 * pointer leaves the slop around the anchor and no message 9 is pending, the anchor moves and
	 * getItemId supplies a delay for message 9; a delay of 0 schedules nothing.
	 */
	final void updateDrag() {
		if (isLongPressReady()) {
			view.handler.removeMessages(7);
			view.handler.sendMessageDelayed(Message.obtain(view.handler,
					7), ViewConfiguration.getLongPressTimeout() / 2);
			final int x = lastX;
			final int y = view.scrollPosition + lastY;
			if (!view.handler.hasMessages(9)
					&& !(Math.hypot(dragX - x, dragY - y) <= ViewConfiguration.get(view.getContext()).getScaledTouchSlop())) {
				dragX = x;
				dragY = y;
				final int itemIndex = view.getItemIndexAt(view.scrollPosition + lastY);
				if (view.getItem(itemIndex) != null) {
					final long delay = view.getItemId(itemIndex, lastX,
							itemIndex != -1 ? y - view.getItem(itemIndex).offset : 0);
					if (delay != 0L) {
						view.handler
								.sendEmptyMessageDelayed(9, delay);
					}
				}
			}
		}
	}

	final void endDrag() {
		if (isLongPressReady()) {
			view.onClearState();
		}
	}

	/**
	 * An unarmed gesture that moves is cancelled outright; an armed one just restarts its message
	 * 7 timer.
	 */
	private void rescheduleLongPress() {
		if (isTracking()) {
			if (!isLongPressReady()) {
				resetTouch();
			} else {
				view.handler.removeMessages(7);
				view.handler.sendMessageDelayed(Message.obtain(view.handler,
						7), ViewConfiguration.getLongPressTimeout() / 2);
			}
		}
	}

	/**
	 * Get the damped velocity to scroll items, softly limited by the maximal
	 * scrolling speed.
	 * */
	private int computeVelocity() {
		final int signum = (int) Math.signum(velocity);
		// Damps to two thirds, then softens above the cap. Example: velocity 90, fling 40: speed
		// 60 becomes 40 + (20 >> 1) = 50; if the view cannot scroll that way, min(40, 60 >> 2) =
		// 15. Shift binds looser than minus, so (speed - fling) is halved.
		int speed = Math.abs(velocity) * 2 / 3;
		if (!view.canScrollBack(signum < 0)) {
			speed = Math.min(fling, speed >> 2);
		} else if (speed > fling) {
			speed = fling + (speed - fling >> 1);
		}
		speed *= signum;
		return speed;
	}

	private boolean isFlingingBack() {
		return computeVelocity() < 0;
	}

	final void scrollStep() {
		// deltaX is non-zero only during the handleTouchState call inside onMove or onUp, so only
		// calls made then add to velocity.
		velocity += getDeltaX();
		view.onPositionChanged(computeVelocity());
	}

	final boolean tryStartFling() {
		// A fling starts only on a selectable item; velocity restarts at zero and touch tracking
		// is ended.
		final ListItem li = view.getItem(pageIndex);
		if (li != null && view.isSelectable(pageIndex)) {
			flinging = true;
			velocity = 0;
			fling = li.height;
			resetTouch();
			return true;
		}
		return false;
	}

	final void beginFling() {
		// Messages 16 and 15 act as fallback timers; endFling removes them together with 14.
		view.handler.sendEmptyMessageDelayed(16, 1500L);
		view.handler.sendEmptyMessageDelayed(15, 2000L);
		view.onIdle(isFlingingBack());
	}

	final void endFling() {
		if (flinging) {
			view.scrollPending = false;
			flinging = false;
			view.handler.removeMessages(14);
			view.handler.removeMessages(15);
			view.handler.removeMessages(16);
			view.onScrollStopped();
		}
	}

	final void resetTouch() {
		// The timestamp is updated even when no gesture is tracked.
		lastTouchTime = DateUtils.now();
		if (isTracking()) {
			if (!isLongPressReady()) {
				view.handler.removeMessages(10);
			} else {
				// A pending message 9 means a drag step is outstanding, so the drag is ended
				// before disarming.
				if (view.handler.hasMessages(9)) {
					view.handler.removeMessages(9);
					endDrag();
				}
				longPressArmed = false;
				view.handler.removeMessages(7);
			}

			tracking = false;
			view.handler.removeMessages(6);
			view.onScrollReset();
		}
	}

	final void checkDoubleTap() {
		if (isTracking()) {
			// handleBackPress true schedules message 13; false ends tracking. checkSingleTap does
			// the same with false as the argument.
			if (view.handleBackPress(true)) {
				view.handler
						.sendMessageDelayed(Message.obtain(view.handler, 13),
								ViewConfiguration.getDoubleTapTimeout());
			} else {
				resetTouch();
			}
		}
	}

	final void checkSingleTap() {
		if (isTracking()) {
			if (view.handleBackPress(false)) {
				view.handler
						.sendMessageDelayed(Message.obtain(view.handler, 13),
								ViewConfiguration.getDoubleTapTimeout());
			} else {
				resetTouch();
			}
		}
	}

	private boolean enabled;

	TouchScroller(ItemListView view) {
		this.view = view;
		this.enabled = true;
		this.state = FINISHED;
		this.history = new LinkedList<MotionSample>();
	}

	/**
	 * Get current scrolling state.
	 * 
	 * @return the current scrolling state.
	 * */
	public int getState() {
		return state;
	}

	/**
	 * Touch-down event occurs.
	 * 
	 * @event the touch-down event.
	 * */
	public void onDown(MotionEvent event) {
		// Ignored while disabled, during another gesture, or while flinging.
		if (!enabled || state != FINISHED || flinging) {
			return;
		}
		// Start to scroll, and initialize status values.
		lastX = Math.round(event.getX());
		lastY = Math.round(event.getY());
		deltaX = deltaY = 0;
		// The view sees TOUCH, then SCROLL; handleTapDown runs between so tap state is ready for
		// the first callback.
		state = TOUCH;
		history.clear();
		handleTapDown();
		view.handleTouchState();
		state = SCROLL;
		view.handleTouchState();
	}

	/**
	 * Touch-down and touch-up event is enabled or not.
	 * 
	 * @enabled true for enabled event, false for disabled.
	 * */
	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			// Any change of the flag ends the current gesture.
			reset();
		}
	}

	/**
	 * Reset the scroller, all other methods except onDown are inactivated until
	 * the next touch-down event.
	 * */
	public void reset() {
		state = FINISHED;
		resetTouch();
	}

	/**
	 * Touch-move event occurs.
	 * 
	 * @event the touch-move event.
	 * */
	public void onMove(MotionEvent event) {
		if (state == SCROLL) {
			final int x = Math.round(event.getX());
			final int y = Math.round(event.getY());
			deltaX = x - lastX;
			deltaY = y - lastY;
			lastX = x;
			lastY = y;
			// Deltas are zeroed after handleTouchState, so getDeltaX and getDeltaY are non-zero
			// only inside that callback.
			state = SCROLL;
			recordHistory(event);
			updateAutoScroll(true);
			view.handleTouchState();
			deltaX = deltaY = 0;
		}
	}

	/**
	 * Get the movement of point on x-axis.
	 * */
	public int getDeltaX() {
		return deltaX;
	}

	/**
	 * Touch-up event occurs.
	 * 
	 * @event the touch-up event.
	 * */
	public void onUp(MotionEvent event) {
		if (state == SCROLL) {
			final int x = Math.round(event.getX());
			final int y = Math.round(event.getY());
			deltaX = x - lastX;
			deltaY = y - lastY;
			lastX = x;
			lastY = y;
			// Tap-up handling runs while the state is FLING, before the view is told about
			// FINISHED.
			state = FLING;
			handleTapUp();
			view.handleTouchState();
			deltaX = deltaY = 0;
			state = FINISHED;
			view.handleTouchState();
		}
	}

	/**
	 * Get the movement of point on y-axis.
	 * */
	public int getDeltaY() {
		return deltaY;
	}

	/**
	 * User cancels the scrolling operation.
	 * 
	 * @event the cancel event.
	 * */
	public void onCancel(MotionEvent event) {
		if (state == SCROLL) {
			// Skips tap handling; tracking stays until resetTouch runs through reset, stop,
			// release or a handler callback.
			deltaX = deltaY = 0;
			state = FLING;
			view.handleTouchState();
			state = FINISHED;
			view.handleTouchState();
		}
	}

	/**
	 * Returns if tap action is pending, false otherwise.
	 * */
	public boolean isTapPending() {
		return tapPending;
	}

	/**
	 * Cancel the current touch tracking.
	 * */
	public void stop() {
		resetTouch();
	}

	/**
	 * Clean the scroller.
	 * */
	public void release() {
		resetTouch();
	}
}
