/*
 * Turns raw touch events into a gesture state machine for ScrollGridView: state 0 idle, 1 only
 * inside onDown, 3 while touching and 2 during release. Each touch callback reports its states to
 * the view's onStylusStateChanged, which starts drags, flings and item swipes. Tap, long-press,
 * drag-hold and swipe timing runs on delayed messages of the view's shared handler, which this
 * class posts and removes and the handler routes back into its methods. tracking covers a touch
 * that began on an item until resetState. dragActive marks a long-press drag inside it, and
 * itemPressed marks a horizontal swipe on the tapped item whose accumulated offset shapes the
 * fling step.
 */
package net.bravidor.engine;

import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.LinkedList;

class ScrollGridView$Stylus {
    private boolean dragActive;
    private boolean enabled;
    /**
     * Touch samples from about the last long-press timeout, oldest first; filled by recordHistory
     * and cleared on each down.
     */
    private final LinkedList<ScrollGridView$EventMovementHistory> history;
    private boolean isDoubleTap;
    private boolean itemPressed;
    private long lastResetTime;
    private long lastTapTime;
    private int pressX;
    private int pressY;
    private boolean pendingTap;
    /**
     * Horizontal distance accumulated since tryPressItem started the swipe; the input of
     * computeFlingStep.
     */
    private int scrollOffset;
    /**
     * Height of the pressed item, used as the threshold that shapes and accepts fling steps.
     */
    private int itemSize;
    private int state;
    private boolean tracking;
    /**
     * Last tapped item index, kept across gestures so a second tap on the same item can count as a
     * double tap.
     */
    private int tappedItem;
    int touchX;
    int touchY;
    final ScrollGridView view;
    private int deltaX;
    private int deltaY;

    ScrollGridView$Stylus(ScrollGridView owner) {
        this.view = owner;
        this.enabled = true;
        this.state = 0;
        this.history = new LinkedList<ScrollGridView$EventMovementHistory>();
    }

    public int getState() {
        return this.state;
    }

    private boolean isTracking() {
        return this.tracking;
    }

    private boolean isLongPressing() {
        boolean longPressing = isTracking() && this.dragActive;
        return longPressing;
    }

    /**
     * Message 6 lands here tapTimeout after onItemTouch accepted the touch; handleRelease also
     * calls it directly. Outside tracking it does nothing.
     */
    final void cancelTap() {
        if (isTracking()) {
            this.view.handler.removeMessages(6);
            this.view.onItemsChanged();
        }
    }

    /**
     * The item is looked up in list coordinates (position + touchY); a touch outside every item
     * leaves tracking off, so the release handling and the tap timers stay idle.
     */
    private void handleTap() {
        int tappedItem = this.view.findItemAt(this.view.position + this.touchY);
        if (tappedItem != -1) {
            this.pendingTap = true;
            this.tracking = true;
            long time = TimeHelper.now();
            // A double tap needs canFling, the same item, and a gap under the double-tap timeout;
            // e.g. a repeat tap on item 3 200 ms after the last one, with a 300 ms timeout,
            // counts.
            this.isDoubleTap = this.view.canFling() && this.tappedItem == tappedItem && time - this.lastTapTime < ((long) ViewConfiguration.getDoubleTapTimeout());
            this.lastTapTime = time;
            this.tappedItem = tappedItem;
            this.view.handler.removeMessages(5);
            // The last argument is the touch's offset inside the item; e.g. position 500, touchY
            // 40 and item offset 520 give 20.
            if (!this.isDoubleTap && this.view.onItemTouch(tappedItem, this.touchX, tappedItem != -1 ? this.view.position + this.touchY - this.view.getItemAt(tappedItem).offset : 0)) {
                this.view.handler.sendMessageDelayed(Message.obtain(this.view.handler, 6), ScrollGridView.tapTimeout);
            }
            // Unless the release removes it first, message 10 turns the touch into a long press
            // after the platform timeout.
            this.view.handler.sendMessageDelayed(Message.obtain(this.view.handler, 10), (long) ViewConfiguration.getLongPressTimeout());
        }
    }

    /**
     * A release while message 10 is still queued is a short tap. A double tap leads to
     * startPending. Otherwise a fling-capable view waits the double-tap timeout before
     * startStylusScroll, so a second tap can still arrive, and other views scroll at once. A
     * release that ends a long-press drag just resets.
     */
    private void handleRelease() {
        if (isTracking()) {
            if (isLongPressing()) {
                resetState();
            } else if (this.view.handler.hasMessages(10)) {
                this.view.handler.removeMessages(10);
                this.pendingTap = false;
                this.lastTapTime = TimeHelper.now();
                // Message 6 still queued means onItemTouch accepted the touch and its tap timeout
                // has not run yet.
                if (this.view.handler.hasMessages(6)) {
                    this.view.handler.removeMessages(6);
                    cancelTap();
                    if (this.isDoubleTap) {
                        this.view.handler.sendMessageDelayed(Message.obtain(this.view.handler, 12), (long) ViewConfiguration.getDoubleTapTimeout());
                    } else if (this.view.isFlingEnabled()) {
                        // The wait is the double-tap timeout when the view can fling, else the
                        // shorter tap timeout.
                        this.view.handler.sendMessageDelayed(Message.obtain(this.view.handler, 5), this.view.canFling() ? (long) ViewConfiguration.getDoubleTapTimeout() : (long) ViewConfiguration.getTapTimeout());
                    } else {
                        startStylusScroll();
                    }
                } else if (this.isDoubleTap) {
                    startPending();
                } else if (this.view.canFling()) {
                    this.view.handler.sendMessageDelayed(Message.obtain(this.view.handler, 5), (long) ViewConfiguration.getDoubleTapTimeout());
                } else {
                    startStylusScroll();
                }
            }
        }
    }

    /**
     * Runs one scroll step with onceOnly true; on success message 13 resets the state after the
     * double-tap timeout, on failure it resets at once. startStylusScroll below does the same with
     * onceOnly false.
     */
    final void startPending() {
        if (isTracking()) {
            if (this.view.scrollStep(true)) {
                this.view.handler.sendMessageDelayed(Message.obtain(this.view.handler, 13), (long) ViewConfiguration.getDoubleTapTimeout());
            } else {
                resetState();
            }
        }
    }

    final void startStylusScroll() {
        if (isTracking()) {
            if (this.view.scrollStep(false)) {
                this.view.handler.sendMessageDelayed(Message.obtain(this.view.handler, 13), (long) ViewConfiguration.getDoubleTapTimeout());
            } else {
                resetState();
            }
        }
    }

    /**
     * Message 10. When the view allows a drag at the touch, it enters the drag, remembers the
     * press point in list coordinates and starts the repeating hold timer through rescheduleCheck;
     * otherwise it schedules a reset. Either way the tap stops being pending, so later moves no
     * longer start drags or swipes.
     */
    final void handleLongPress() {
        if (this.view.canStartDrag(this.touchX, this.touchY)) {
            this.dragActive = true;
            this.pressX = this.touchX;
            this.pressY = this.view.position + this.touchY;
            rescheduleCheck();
        } else {
            this.view.handler.sendMessageDelayed(Message.obtain(this.view.handler, 13), (long) ViewConfiguration.getDoubleTapTimeout());
        }
        this.pendingTap = false;
    }

    // Repeats while an item is dragged; schedules a delayed action when the touch moved to a new place
    final void handleDragHold() {
        if (isLongPressing()) {
            this.view.handler.removeMessages(7);
            this.view.handler.sendMessageDelayed(Message.obtain(this.view.handler, 7), (long) (ViewConfiguration.getLongPressTimeout() / 2));
            int newPressX = this.touchX;
            int newPressY = this.view.position + this.touchY;
            // Acts only while no message 9 is queued and the point has moved past the touch slop;
            // e.g. slop 16 and a move of (10, 14) give about 17.2, which counts.
            if (!this.view.handler.hasMessages(9) && Math.hypot((double) (this.pressX - newPressX), (double) (this.pressY - newPressY)) > ((double) ViewConfiguration.get(this.view.getContext()).getScaledTouchSlop())) {
                this.pressX = newPressX;
                this.pressY = newPressY;
                int itemIndex = this.view.findItemAt(this.view.position + this.touchY);
                if (this.view.getItemAt(itemIndex) != null) {
                    // A zero duration schedules nothing; otherwise endLongPress runs after that
                    // delay.
                    long delay = this.view.getScrollDuration(itemIndex, this.touchX, itemIndex != -1 ? newPressY - this.view.getItemAt(itemIndex).offset : 0);
                    if (delay != 0) {
                        this.view.handler.sendEmptyMessageDelayed(9, delay);
                    }
                }
            }
        }
    }

    /**
     * Message 9, or resetState flushing it before it clears dragActive, so onScrollStart is still
     * reached during the drag.
     */
    final void endLongPress() {
        if (isLongPressing()) {
            this.view.onScrollStart();
        }
    }

    /**
     * During a drag this restarts the half long-press hold timer (message 7); tracking without a
     * drag ends the gesture instead.
     */
    private void rescheduleCheck() {
        if (isTracking()) {
            if (isLongPressing()) {
                this.view.handler.removeMessages(7);
                this.view.handler.sendMessageDelayed(Message.obtain(this.view.handler, 7), (long) (ViewConfiguration.getLongPressTimeout() / 2));
                return;
            }
            resetState();
        }
    }

    /**
     * Ends tracking. A drag flushes a queued message 9 through endLongPress and stops the hold
     * timer, while a plain tap cancels the long-press timer. Both cancel message 6 and call
     * onScrollEnd. lastResetTime is stamped even when idle.
     */
    final void resetState() {
        this.lastResetTime = TimeHelper.now();
        if (isTracking()) {
            if (isLongPressing()) {
                if (this.view.handler.hasMessages(9)) {
                    this.view.handler.removeMessages(9);
                    endLongPress();
                }
                this.dragActive = false;
                this.view.handler.removeMessages(7);
            } else {
                this.view.handler.removeMessages(10);
            }
            this.tracking = false;
            this.view.handler.removeMessages(6);
            this.view.onScrollEnd();
        }
    }

    // Cancels the hold when the touch moved too far, scrolls the list while dragging near its edges
    void dispatchScrollStep(boolean delayed) {
        // history spans at most the long-press timeout, so this compares the oldest and newest
        // samples of that window.
        if (isTracking() && this.history.size() > 1) {
            ScrollGridView$EventMovementHistory from = (ScrollGridView$EventMovementHistory) this.history.getFirst();
            ScrollGridView$EventMovementHistory to = (ScrollGridView$EventMovementHistory) this.history.getLast();
            if (Math.hypot((double) (to.x - from.x), (double) (to.y - from.y)) > ((double) ViewConfiguration.get(this.view.getContext()).getScaledTouchSlop())) {
                rescheduleCheck();
            }
        }
        if (isLongPressing()) {
            float absScrollOffset;
            float scrollOffset;
            // The top and bottom quarters of the view are auto-scroll zones; scrollOffset is how
            // deep the touch sits inside one.
            int maxScroll = this.view.getHeight() / 4;
            if (this.touchY < maxScroll) {
                scrollOffset = (float) (this.touchY - maxScroll);
            } else if (this.touchY > this.view.getHeight() - maxScroll) {
                scrollOffset = (float) ((this.touchY - this.view.getHeight()) + maxScroll);
            } else {
                scrollOffset = 0.0f;
            }
            if (((int) scrollOffset) != 0) {
                // Calls from moves pass delayed, and skip the step while message 8 is already
                // queued, so move events do not add to the 15 ms repeat.
                if (!delayed || !this.view.handler.hasMessages(8)) {
                    // Speed grows with depth and density; e.g. height 800, touchY 50 and density 2
                    // give depth -150 and a step of (int)(10 * 150 * 2 / 200) = 15 pixels upward.
                    absScrollOffset = (float) ((int) ((10.0f * ((float) Math.abs((int) scrollOffset))) * Screen.getMetrics().density / ((float) maxScroll)));
                    scrollOffset = scrollOffset < 0.0f ? -1.0f : 1.0f;
                    scrollOffset *= absScrollOffset;
                    this.view.scrollToPosition(this.view.getPosition() + ((int) scrollOffset), false);
                    this.view.handler.sendEmptyMessageDelayed(8, 15);
                }
                // While the list can still move, the hold timer is cancelled; at either end it
                // keeps running.
                if (!(this.view.position == 0 || this.view.position == Math.max(0, this.view.listHeight - this.view.getHeight()))) {
                    this.view.handler.removeMessages(7);
                }
            }
            // Reported on every call during a drag, even outside the edge zones.
            this.view.onItemLongPress(this.touchX, this.touchY);
        }
    }

    /**
     * Decides how a swipe ends. If itemCheck is off, the step is below the item height, or the
     * view cannot scroll that way, cancelFling (15) follows after the header offset. Otherwise
     * scheduleFlingEnd (14) follows after 100 ms plus the header offset.
     */
    void scheduleFlingMessage(boolean itemCheck) {
        boolean up = isFlingUp();
        if (!itemCheck || Math.abs(computeFlingStep()) < this.itemSize || !this.view.canScrollBy(up)) {
            this.view.handler.sendEmptyMessageDelayed(15, (long) this.view.getHeaderOffset(up, false));
        } else {
            this.view.handler.sendEmptyMessageDelayed(14, (long) (100 + this.view.getHeaderOffset(up, true)));
        }
    }

    /**
     * Starts a swipe on the last tapped item when the view allows scrolling to it. It clears the
     * swipe offset, records the item height and ends tracking so that tap and long-press timers
     * stop.
     */
    final boolean tryPressItem() {
        boolean pressed = false;
        ScrollGridView$Item item = this.view.getItemAt(this.tappedItem);
        if (item != null && this.view.canScrollToItem(this.tappedItem)) {
            this.itemPressed = true;
            this.scrollOffset = 0;
            this.itemSize = item.size;
            resetState();
            pressed = true;
        }
        return pressed;
    }

    /**
     * Message 14: after 1500 ms message 16 calls scheduleFlingMessage(false), which queues
     * cancelFling, and cancelFling is also queued at 2000 ms; onDragState gets the swipe
     * direction.
     */
    final void scheduleFlingEnd() {
        this.view.handler.sendEmptyMessageDelayed(16, 1500);
        this.view.handler.sendEmptyMessageDelayed(15, 2000);
        this.view.onDragState(isFlingUp());
    }

    /**
     * Ends a swipe: clears both swipe flags, drops messages 14 to 16 and calls onAnimationEnd;
     * without a pressed item it does nothing.
     */
    final void cancelFling() {
        if (this.itemPressed) {
            this.view.stylusDragging = false;
            this.itemPressed = false;
            this.view.handler.removeMessages(14);
            this.view.handler.removeMessages(15);
            this.view.handler.removeMessages(16);
            this.view.onAnimationEnd();
        }
    }

    /**
     * Adds the latest horizontal move to the swipe offset and reports the shaped step to
     * onPositionChanged(int).
     */
    final void applyFling() {
        this.scrollOffset += getDeltaX();
        this.view.onPositionChanged(computeFlingStep());
    }

    // Keeps only the movements of the last long press timeout
    private void recordHistory(MotionEvent event) {
        int c = event.getHistorySize();
        for (int i = 0; i < c; i++) {
            long t = event.getHistoricalEventTime(i);
            this.history.offer(new ScrollGridView$EventMovementHistory(t, event.getHistoricalX(i), event.getHistoricalY(i)));
        }
        this.history.offer(new ScrollGridView$EventMovementHistory(event.getEventTime(), event.getX(), event.getY()));
        // Historical samples are queued before the current one, so the queue is time-ordered and
        // trimming from the head keeps one window.
        while (true) {
            ScrollGridView$EventMovementHistory valueToCheck = (ScrollGridView$EventMovementHistory) this.history.peek();
            if (valueToCheck == null || event.getEventTime() - valueToCheck.time <= ((long) ViewConfiguration.getLongPressTimeout())) {
                return;
            }
            this.history.poll();
        }
    }

    /**
     * Forces idle without reporting to the view; setEnabled and ScrollGridView.stopStylus use it.
     */
    public void reset() {
        this.state = 0;
        resetState();
    }

    public void finishGesture() {
        resetState();
    }

    public void abortGesture() {
        resetState();
    }

    public void onDown(MotionEvent ev) {
        // A gesture starts only from idle, while enabled and with no swipe running; the view sees
        // state 1, to record the start and stop scrolling, and then 3.
        if (this.enabled && this.state == 0 && !this.itemPressed) {
            this.touchX = Math.round(ev.getX());
            this.touchY = Math.round(ev.getY());
            this.deltaX = 0;
            this.deltaY = 0;
            this.state = 1;
            this.history.clear();
            handleTap();
            this.view.onStylusStateChanged();
            this.state = 3;
            this.view.onStylusStateChanged();
        }
    }

    public void onMove(MotionEvent event) {
        if (this.state == 3) {
            int newX = Math.round(event.getX());
            int newY = Math.round(event.getY());
            this.deltaX = newX - this.touchX;
            this.deltaY = newY - this.touchY;
            this.touchX = newX;
            this.touchY = newY;
            this.state = 3;
            recordHistory(event);
            dispatchScrollStep(true);
            this.view.onStylusStateChanged();
            // Deltas hold one event's movement only while the view handles it, then return to
            // zero.
            this.deltaX = 0;
            this.deltaY = 0;
        }
    }

    /**
     * Reports release and then idle but skips handleRelease, so tracking and queued timers stay as
     * they are.
     */
    public void onCancel(MotionEvent event) {
        if (this.state == 3) {
            this.deltaX = 0;
            this.deltaY = 0;
            this.state = 2;
            this.view.onStylusStateChanged();
            this.state = 0;
            this.view.onStylusStateChanged();
        }
    }

    public void onUp(MotionEvent event) {
        if (this.state == 3) {
            int newX = Math.round(event.getX());
            int newY = Math.round(event.getY());
            this.deltaX = newX - this.touchX;
            this.deltaY = newY - this.touchY;
            this.touchX = newX;
            this.touchY = newY;
            this.state = 2;
            // handleRelease runs before the view sees state 2, so tap timers are settled before
            // the view starts a fling or ends a swipe.
            handleRelease();
            this.view.onStylusStateChanged();
            this.deltaX = 0;
            this.deltaY = 0;
            this.state = 0;
            this.view.onStylusStateChanged();
        }
    }

    public int getDeltaX() {
        return this.deltaX;
    }

    public int getDeltaY() {
        return this.deltaY;
    }

    public boolean isTapPending() {
        return this.pendingTap;
    }

    /**
     * Two thirds of the offset, damped past the item height or cut hard when the view cannot
     * scroll that way. E.g. offset 90 and height 40 give 60, then (60 - 40 >> 1) + 40 = 50; when
     * blocked, min(40, 60 >> 2) = 15. The sign is restored at the end.
     */
    private int computeFlingStep() {
        int sign = (int) Math.signum((float) this.scrollOffset);
        boolean up = sign < 0;
        int step = (Math.abs(this.scrollOffset) * 2) / 3;
        if (!this.view.canScrollBy(up)) {
            step = Math.min(this.itemSize, step >> 2);
        } else if (step > this.itemSize) {
            step = (step - this.itemSize >> 1) + this.itemSize;
        }
        return step * sign;
    }

    private boolean isFlingUp() {
        // A zero offset gives a zero step, which counts as down.
        return computeFlingStep() < 0;
    }

    public void setEnabled(boolean enabled) {
        // Only a real change resets the gesture.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            reset();
        }
    }
}
