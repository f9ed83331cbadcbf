/*
 * Turns raw touch events into list gestures for a BaseListView: press, tap, double tap, long-press
 * drag with edge scrolling, and fling. onDown, onMove, onUp and onCancel update touchX, touchY,
 * the per-event deltas and a state code (0 idle, 1 down, 3 active, 2 ending). After each change
 * they call view.processTouchState, so the view reads the current state and deltas. Delayed steps
 * are posted to view.handler as numbered messages and are cancelled here by the same numbers, so a
 * pending message shows which phase is still open. The tracking, dragging and flinging flags mark
 * the press, its drag sub-mode and a running fling.
 */
package net.bravidor.util;

import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.LinkedList;

/**
 * Processes touches.
 */
class GestureHandler {
    /**
     * Extra milliseconds added to the view's delay before a forced fling message (14).
     */
    private static final int FORCED_FLING_DELAY = 100;
    /**
     * Recent touch points, pruned by recordSamples to the long-press timeout window.
     */
    private final LinkedList<MotionSample> samples;
    final BaseListView view;
    private boolean doubleTap;
    private boolean flinging;
    private int flingMax;
    private int flingMin;
    private boolean tracking;
    private boolean dragging;
    private int dragStartX;
    private int dragStartY;

    int touchX;
    int touchY;
    private long lastTouchTime;
    private int deltaX;
    private int deltaY;
    private int flingSample;
    private int itemIndex;
    private long lastTapTime;
    private boolean tapPending;
    private boolean enabled;
    private int state;

    GestureHandler(final BaseListView view) {
        this.view = view;
        this.enabled = true;
        this.state = 0;
        samples = new LinkedList<>();
    }

    /**
     * While tracking, moving beyond the touch slop across the sample window either ends a plain
     * press or re-arms the drag timer (message 7).
     */
    final void edgeScroll(final boolean early) {
        if (isTracking() && samples.size() > 1) {
            final MotionSample first = samples.getFirst();
            final MotionSample last = samples.getLast();
            if (Math.hypot(last.x - first.x, last.y - first.y) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                rescheduleLongPress();
            }
        }
        if (isDragging()) {
            // the top and bottom quarter of the view scroll while dragging
            final int padding = view.getHeight() / 4;
            // Negative when the finger is in the top quarter and positive in the bottom quarter;
            // it measures how deep the finger is into that zone.
            final int delta = touchY < padding ? touchY - padding : ((touchY > view.getHeight() - padding) ? (touchY - view.getHeight() + padding) : 0);
            if (delta != 0) {
                // Calls from onMove (early) scroll only when no message 8 is pending, so moves
                // cannot outrun the 15 ms repeat that message 8 drives.
                if (!early || !view.handler.hasMessages(8)) {
                    // Scales speed with depth into the edge zone. For example, height 800 gives a
                    // padding of 200; with touchY 50 the delta is -150, and density 2 gives 150 *
                    // 10 * 2 / 200 = 15 px up.
                    final int speed = (int) (Math.abs(delta) * 10 * ScreenInfo.getMetrics().density / padding);
                    view.scrollToPosition(view.getPosition() + (delta < 0 ? -1 : 1) * speed, false);
                    view.handler.sendEmptyMessageDelayed(8, 15L);
                }
                // The drag timer is cancelled only while the list is away from both ends.
                if (view.scrollPosition != 0 && view.scrollPosition != Math.max(0, view.contentHeight - view.getHeight())) {
                    view.handler.removeMessages(7);
                }
            }
            view.setItemState(touchX, touchY);
        }
    }

    final void endGesture(final boolean forced) {
        final boolean scrollUp = isFlingingUp();
        // A forced end flings only when the computed step reaches the threshold for its direction
        // and the view allows that direction; otherwise message 15 is posted.
        if (forced && Math.abs(computeFlingStep()) >= (scrollUp ? flingMin : flingMax) && view.canFling(scrollUp)) {
            view.handler.sendEmptyMessageDelayed(14, view.getFlingDelay(scrollUp, true) + FORCED_FLING_DELAY);
        } else {
            view.handler.sendEmptyMessageDelayed(15, view.getFlingDelay(scrollUp, false));
        }
    }

    private void recordSamples(final MotionEvent event) {
        final int history = event.getHistorySize();
        for (int i = 0; i < history; ++i) {
            // Historical points batched into one move event are kept, so fast swipes are not
            // undersampled.
            samples.offer(new MotionSample(event.getHistoricalEventTime(i), event.getHistoricalX(i), event.getHistoricalY(i)));
        }
        samples.offer(new MotionSample(event.getEventTime(), event.getX(), event.getY()));
        final int timeout = ViewConfiguration.getLongPressTimeout();
        while (true) {
            final MotionSample sample = samples.peek();
            // Drops samples older than the long-press timeout, measured from the current event's
            // time.
            if (sample == null || event.getEventTime() - sample.timestamp <= timeout) {
                break;
            }
            samples.poll();
        }
    }

    private boolean isTracking() {
        return this.tracking;
    }

    private boolean isDragging() {
        return isTracking() && dragging;
    }

    /**
     * Only a touch that lands on an item starts tracking.
     */
    private void handleDown() {
        int index = view.findItemIndex(view.scrollPosition + touchY);
        if (index != -1) {
            tapPending = true;
            tracking = true;
            final long time = DateUtils.now();
            // A double tap needs double tap enabled, the same item as the previous down, and a gap
            // from lastTapTime within the double-tap timeout.
            doubleTap = (view.isDoubleTapEnabled() && itemIndex == index && time - lastTapTime < ViewConfiguration.getDoubleTapTimeout());
            lastTapTime = time;
            itemIndex = index;
            // A new down cancels any pending single-tap action (message 5).
            view.handler.removeMessages(5);
            // The item is pressed only if onItemAction accepts the point, given relative to the
            // item's top; message 6 then follows after the tap timeout.
            if (!doubleTap && view.onItemAction(index, touchX, view.getPosition() + touchY - (index != -1 ? view.getItemAt(index).top : 0))) {
                view.pressItem(index);
                view.handler.sendMessageDelayed(Message.obtain(view.handler, 6), ViewConfiguration.getTapTimeout());
            }
            // Message 10 is always armed for a long press; handleUp and stopTracking cancel it.
            view.handler.sendMessageDelayed(Message.obtain(view.handler, 10), ViewConfiguration.getLongPressTimeout());
        }
    }

    private void handleUp() {
        if (isTracking()) {
            if (isDragging()) {
                stopTracking();
            } else if (view.handler.hasMessages(10)) {
                view.handler.removeMessages(10);
                tapPending = false;
                lastTapTime = DateUtils.now();
                // Message 6 still pending means the lift came within the tap timeout.
                if (view.handler.hasMessages(6)) {
                    view.handler.removeMessages(6);
                    cancelTap();
                    if (doubleTap) {
                        view.handler.sendMessageDelayed(Message.obtain(view.handler, 12), ViewConfiguration.getDoubleTapTimeout());
                    } else if (view.hasTapAction()) {
                        view.handler.sendMessageDelayed(Message.obtain(view.handler, 5), view.isDoubleTapEnabled() ? ViewConfiguration.getDoubleTapTimeout() : ViewConfiguration.getTapTimeout());
                    } else {
                        scrollToPrevious();
                    }
                } else if (doubleTap) {
                    scrollToNext();
                } else if (!view.isDoubleTapEnabled()) {
                    scrollToPrevious();
                } else {
                    view.handler.sendMessageDelayed(Message.obtain(view.handler, 5), ViewConfiguration.getDoubleTapTimeout());
                }
            }
        }
    }

    final void cancelTap() {
        if (isTracking()) {
            view.handler.removeMessages(6);
            view.onUpdate();
        }
    }

    final void tryStartDrag() {
        // A refused touch schedules message 13. An accepted one enters drag mode with its start
        // point in content coordinates, so list scrolling also counts as movement.
        if (!view.onItemTouch(touchX, touchY)) {
            view.handler.sendMessageDelayed(Message.obtain(view.handler, 13), ViewConfiguration.getDoubleTapTimeout());
        } else {
            dragging = true;
            dragStartX = touchX;
            dragStartY = view.scrollPosition + touchY;
            rescheduleLongPress();
        }
        // Whatever the result, the press is no longer a tap candidate.
        tapPending = false;
    }

    /**
     * Re-arms message 7 at half the long-press timeout. getItemId is asked only when message 9
     * is not pending and the finger has moved past the touch slop since the last report.
     */
    final void handleLongPressMove() {
        if (isDragging()) {
            view.handler.removeMessages(7);
            view.handler.sendMessageDelayed(Message.obtain(view.handler, 7), ViewConfiguration.getLongPressTimeout() / 2);
            final int x = touchX;
            final int y = view.scrollPosition + touchY;
            // Distance is measured in content coordinates, so scrolling alone can pass the slop.
            if (!view.handler.hasMessages(9) && !(Math.hypot(dragStartX - x, dragStartY - y) <= ViewConfiguration.get(view.getContext()).getScaledTouchSlop())) {
                dragStartX = x;
                dragStartY = y;
                final int index = view.findItemIndex(view.scrollPosition + touchY);
                if (view.getItemAt(index) != null) {
                    final long delay = view.getItemId(index, touchX, (index != -1) ? (y - view.getItemAt(index).top) : 0);
                    // A zero delay from getItemId means no message 9 is posted.
                    if (delay != 0L) {
                        view.handler.sendEmptyMessageDelayed(9, delay);
                    }
                }
            }
        }
    }
    
    final void endLongPress() {
        if (isDragging()) {
            view.onDataSetChanged();
        }
    }
    
    private void rescheduleLongPress() {
        if (isTracking()) {
            if (!isDragging()) {
                stopTracking();
            } else {
                view.handler.removeMessages(7);
                view.handler.sendMessageDelayed(Message.obtain(view.handler, 7), ViewConfiguration.getLongPressTimeout() / 2);
            }
        }
    }

    /**
     * Takes the sign from the accumulated flingSample and two thirds of its size. If the view
     * cannot fling that way, the step is a quarter of that, capped at the limit; otherwise only
     * half of any excess over the limit counts. For example, flingSample 300 with flingMax 100
     * gives 200, then 100 + 50 = 150, or min(100, 50) = 50 when flinging is blocked.
     */
    private int computeFlingStep() {
        final int direction = (int) Math.signum(flingSample);
        final int limit = (direction < 0) ? flingMin : flingMax;
        final int sample = Math.abs(flingSample) * 2 / 3;
        return (!view.canFling(direction < 0) ? Math.min(limit, sample >> 2) : ((sample > limit) ? (limit + (sample - limit >> 1)) : sample)) * direction;
    }

    private boolean isFlingingUp() {
        return computeFlingStep() < 0;
    }

    final void stepFling() {
        // deltaX is non-zero only inside the processTouchState calls made by onMove and onUp, so
        // this adds movement only when called from there.
        flingSample += getDeltaX();
        view.setFlingOffset(computeFlingStep());
    }

    final boolean startFling() {
        // Uses the item from the last down that hit an item.
        final BaseListItem itemInfo = view.getItemAt(itemIndex);
        final boolean canFling = itemInfo != null && view.canFlingItem(itemIndex);
        if (canFling) {
            flinging = true;
            flingSample = 0;
            flingMin = view.getFlingThreshold(itemInfo, true);
            flingMax = view.getFlingThreshold(itemInfo, false);
            // Stopping tracking cancels the pending tap and long-press messages so they cannot
            // fire mid-fling.
            stopTracking();
        }
        return canFling;
    }

    final void showScrollbar() {
        view.handler.sendEmptyMessageDelayed(16, 1500L);
        view.handler.sendEmptyMessageDelayed(15, 2000L);
        view.commitFling(isFlingingUp());
    }

    /**
     * Does nothing unless a fling was started; otherwise it clears both fling flags and messages
     * 14, 15 and 16.
     */
    final void stopFling() {
        if (flinging) {
            view.flinging = false;
            flinging = false;
            view.handler.removeMessages(14);
            view.handler.removeMessages(15);
            view.handler.removeMessages(16);
            view.onFlingStopped();
        }
    }

    final void stopTracking() {
        // Records the time even when nothing is being tracked.
        lastTouchTime = DateUtils.now();
        if (isTracking()) {
            if (!isDragging()) {
                view.handler.removeMessages(10);
            } else {
                // endLongPress runs before dragging is cleared, because it acts only while
                // isDragging is still true.
                if (view.handler.hasMessages(9)) {
                    view.handler.removeMessages(9);
                    endLongPress();
                }
                dragging = false;
                view.handler.removeMessages(7);
            }
            tracking = false;
            view.handler.removeMessages(6);
            view.onReset();
        }
    }

    /**
     * If onToggle accepts, message 13 follows after the double-tap timeout. Otherwise tracking
     * stops.
     */
    final void scrollToNext() {
        if (isTracking()) {
            if (view.onToggle(true)) {
                view.handler.sendMessageDelayed(Message.obtain(view.handler, 13), ViewConfiguration.getDoubleTapTimeout());
            } else {
                stopTracking();
            }
        }
    }

    /**
     * Mirror of scrollToNext with onToggle(false).
     */
    final void scrollToPrevious() {
        if (isTracking()) {
            if (view.onToggle(false)) {
                view.handler.sendMessageDelayed(Message.obtain(view.handler, 13), ViewConfiguration.getDoubleTapTimeout());
            } else {
                stopTracking();
            }
        }
    }

    public int getState() {
        return this.state;
    }

    public void onDown(final MotionEvent event) {
        // Ignored while disabled, during a fling, or before the previous gesture has returned to
        // state 0.
        if (enabled && state == 0 && !flinging) {
            touchX = Math.round(event.getX());
            touchY = Math.round(event.getY());
            deltaX = 0;
            deltaY = 0;
            state = 1;
            samples.clear();
            handleDown();
            // The view sees state 1 after handleDown has run, then state 3 as the gesture becomes
            // active.
            view.processTouchState();
            state = 3;
            view.processTouchState();
        }
    }

    public int getDeltaX() {
        return this.deltaX;
    }

    public void onMove(final MotionEvent event) {
        if (state == 3) {
            final int x = Math.round(event.getX());
            final int y = Math.round(event.getY());
            deltaX = x - touchX;
            deltaY = y - touchY;
            touchX = x;
            touchY = y;
            state = 3;
            recordSamples(event);
            edgeScroll(true);
            view.processTouchState();
            // Deltas are reset right after processTouchState, so they describe only this one move.
            deltaX = 0;
            deltaY = 0;
        }
    }

    public int getDeltaY() {
        return this.deltaY;
    }

    public void onUp(final MotionEvent event) {
        if (state == 3) {
            final int x = Math.round(event.getX());
            final int y = Math.round(event.getY());
            deltaX = x - touchX;
            deltaY = y - touchY;
            touchX = x;
            touchY = y;
            // State 2 is visible to handleUp and to the first processTouchState; the second call
            // sees idle.
            state = 2;
            handleUp();
            view.processTouchState();
            deltaX = 0;
            deltaY = 0;
            state = 0;
            view.processTouchState();
        }
    }

    /**
     * Skips handleUp, so a cancel never decides a tap or toggle, and it reports zero deltas.
     */
    public void onCancel(final MotionEvent event) {
        if (state == 3) {
            deltaX = 0;
            deltaY = 0;
            state = 2;
            view.processTouchState();
            state = 0;
            view.processTouchState();
        }
    }

    public boolean isTapPending() {
        return this.tapPending;
    }

    public void reset() {
        stopTracking();
    }

    public void cancel() {
        stopTracking();
    }
}
