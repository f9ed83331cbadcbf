/*
 * Turns raw touch events into a small state machine and reports every state change to the window
 * through dispatchStylusState. Press, tap, double-tap and long-press timing runs on the window's
 * handler: this class posts codes 5 to 16 with delays, and the handler calls back the matching
 * method. A pending message therefore doubles as state; for example, a pending 10 means the
 * long-press timeout has not yet elapsed. A held long press becomes a drag that auto-scrolls near
 * the edges. A sideways move on a selectable item accumulates a damped fling offset.
 */
package net.bravidor.engine;

import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.LinkedList;

class ScrollWindow$Stylus {
   /**
    * Down and up are transient: each lasts one dispatch before move or idle follows.
    */
   public static final int STATE_IDLE = 0;
   public static final int STATE_DOWN = 1;
   public static final int STATE_UP = 2;
   public static final int STATE_MOVE = 3;

   /**
    * Limits for the sideways fling, taken from measureItem: flingMin applies to negative offsets
    * and flingMax to positive ones.
    */
   private int flingMax;

   private int flingMin;

   private long lastEventTime;

   private long lastTapTime;

   /**
    * Long-press drag anchor in list coordinates, where y includes the scroll position.
    */
   private int pressX;

   private int pressY;

   /**
    * Item hit by the last press; a second press on it within the double-tap timeout can count as a
    * double tap.
    */
   private int pressedIndex;

   /**
    * Recent samples, oldest first, trimmed by recordHistory to the long-press timeout.
    */
   private final LinkedList<ScrollWindow$EventMovementHistory> history;

   int state;

   int x;

   int y;

   /**
    * True while a sideways fling on the pressed item runs; it blocks new presses until
    * cancelFling.
    */
   private boolean isPressed;

   /**
    * Set on press and cleared when the long-press check runs; the window handles moves only while
    * it is set.
    */
   private boolean isLongPressPending;

   private boolean isLongPressed;
   private boolean isEnabled;
   private boolean isTouching;
   private boolean isDoubleTap;

   /**
    * Movement since the previous event; it is nonzero only while that event is being dispatched.
    */
   private int deltaX;

   private int deltaY;

   /**
    * Sum of horizontal deltas since beginFling, damped by computeScrollDelta.
    */
   private int flingOffset;
   final ScrollWindow window;

   ScrollWindow$Stylus(ScrollWindow window) {
      this.window = window;
      this.isEnabled = true;
      this.state = STATE_IDLE;
      this.history = new LinkedList<ScrollWindow$EventMovementHistory>();
   }

   void autoScrollEdge(boolean moving) {
      // Use the current point as a new anchor when the finger moved beyond the touch slop
      if(this.isHeld() && this.history.size() > 1) {
         // Because the history spans at most the long-press timeout, this measures the finger's
         // recent travel.
         ScrollWindow$EventMovementHistory first = this.history.getFirst();
         ScrollWindow$EventMovementHistory last = this.history.getLast();
         double distance = Math.hypot(last.x - first.x, last.y - first.y);
         int slop = ViewConfiguration.get(this.window.getContext()).getScaledTouchSlop();
         if(distance > (double)slop) {
            this.rescheduleMoveCheck();
         }
      }

      if(this.isDragging()) {
         // The top and bottom quarters are auto-scroll zones, and delta is how deep the finger is
         // inside one, negative at the top. With height 400 and y 10, edge is 100 and delta is
         // -90.
         int edge = this.window.getHeight() / 4;
         int delta;
         if(this.y < edge) {
            delta = this.y - edge;
         } else if(this.y > this.window.getHeight() - edge) {
            delta = this.y - this.window.getHeight() + edge;
         } else {
            delta = 0;
         }

         if(delta != 0) {
            if(!moving || !this.window.handler.hasMessages(8)) {
               // The step grows with depth: delta -90, edge 100 and density 2 give 18 pixels
               // upward. Message 8 repeats the step every 15 ms while the finger stays put, and
               // move events skip it when one is already pending so the rate does not double.
               int step = (int)(Math.abs(delta) * 10 * Screen.getMetrics().density / edge);
               this.window.scrollPosition((delta < 0 ? -1 : 1) * step + this.window.getPosition(), false);
               this.window.handler.sendEmptyMessageDelayed(8, 15L);
            }

            // Drop the pending move check unless the list is at its start or end
            if(this.window.position != 0 && this.window.position != Math.max(0, this.window.listHeight - this.window.getHeight())) {
               this.window.handler.removeMessages(7);
            }
         }

         // Reported on every call while dragging, even outside the edge zones.
         this.window.onScrollDelta(this.x, this.y);
      }

   }

   /**
    * Damps the sideways offset to two thirds of it, keeping only half of any excess beyond the
    * limit. When the window refuses edge scrolling, the result is a quarter of that, capped at the
    * limit. With flingOffset -300 and flingMin 100, offset is 200, giving -150, or -50 without
    * edge scrolling. A zero offset gives 0.
    */
   private int computeScrollDelta() {
      int sign = (int)Math.signum((float)this.flingOffset);
      int limit;
      if(sign < 0) {
         limit = this.flingMin;
      } else {
         limit = this.flingMax;
      }

      int offset = Math.abs(this.flingOffset) * 2 / 3;
      return (!this.window.canScrollToEdge(sign < 0) ? Math.min(limit, offset >> 2) : offset > limit ? limit + (offset - limit >> 1) : offset) * sign;
   }

   /**
    * A drag is an accepted long press that is still held.
    */
   private boolean isDragging() {
      return this.isHeld() && this.isLongPressed;
   }

   private boolean isHeld() {
      return this.isTouching;
   }

   private boolean isScrollingUp() {
      return this.computeScrollDelta() < 0;
   }

   /**
    * Runs from message 9 after the auto-scroll delay, or from resetTouch while that message is
    * pending; it reaches the window only while dragging.
    */
   final void onLongPressEnd() {
      if(this.isDragging()) {
         this.window.onLongPress();
      }

   }

   /**
    * Periodic check driven by message 7, re-armed every half long-press timeout while dragging.
    * When the finger has moved past the touch slop from the anchor, it re-anchors and asks the
    * window for a delay after which message 9 ends the press on the item under the finger. A delay
    * of 0 schedules nothing.
    */
   final void onLongPressMove() {
      if(this.isDragging()) {
         this.window.handler.removeMessages(7);
         this.window.handler.sendMessageDelayed(Message.obtain(this.window.handler, 7), ViewConfiguration.getLongPressTimeout() / 2);
         int targetX = this.x;
         int targetY = this.window.position + this.y;
         // A pending 9 means a delay is already counting down, so the anchor is kept.
         if(!this.window.handler.hasMessages(9)) {
            double distance = Math.hypot((double)(this.pressX - targetX), (double)(this.pressY - targetY));
            if(distance > (double)ViewConfiguration.get(this.window.getContext()).getScaledTouchSlop()) {
               this.pressX = targetX;
               this.pressY = targetY;
               int index = this.window.getItemIndexAt(this.window.position + this.y);
               if(this.window.getItem(index) != null) {
                  int offsetY;
                  if(index == -1) {
                     offsetY = 0;
                  } else {
                     offsetY = this.y - this.window.getItem(index).offset;
                  }

                  long delay = this.window.getAutoScrollDelay(index, this.x, offsetY);
                  if(delay != 0L) {
                     this.window.handler.sendEmptyMessageDelayed(9, delay);
                  }

               }
            }
         }
      }

   }

   private void onPress() {
      int index = this.window.getItemIndexAt(this.window.position + this.y);
      // Presses outside every item start no timers.
      if(index != -1) {
         this.isLongPressPending = true;
         this.isTouching = true;
         long now = TimeHelper.now();
         // A double tap needs a fast-scrollable window, the same item, and a second press within
         // the double-tap timeout.
         this.isDoubleTap = this.window.isFastScrollable() && this.pressedIndex == index && now - this.lastTapTime < ViewConfiguration.getDoubleTapTimeout();
         this.lastTapTime = now;
         this.pressedIndex = index;
         // A new press cancels a pending auto-hide left from the previous tap.
         this.window.handler.removeMessages(5);
         if(!this.isDoubleTap) {
            int offsetY;
            if(index != -1) {
               offsetY = this.window.getPosition() + this.y - this.window.getItem(index).offset;
            } else {
               offsetY = 0;
            }

            // When the window accepts the press, message 6 runs cancelLongPressCheck after the tap
            // timeout; onRelease checks whether it is still pending.
            if(this.window.onFlingAt(index, this.x, offsetY)) {
               this.window.prepareItem(index);
               this.window.handler.sendMessageDelayed(Message.obtain(this.window.handler, 6), ViewConfiguration.getTapTimeout());
            }
         }

         // Message 10 triggers handleLongPress unless a release or resetTouch removes it first.
         this.window.handler.sendMessageDelayed(Message.obtain(this.window.handler, 10), ViewConfiguration.getLongPressTimeout());
      }

   }

   /**
    * Classifies the release by which timers are still pending. Releasing before message 6 fires is
    * a quick tap, and releasing later but before the long press is a slow tap. After the long
    * press has fired, nothing happens here except ending a drag.
    */
   private void onRelease() {
      if(this.isHeld()) {
         if(this.isDragging()) {
            this.resetTouch();
         } else if(this.window.handler.hasMessages(10)) {
            this.window.handler.removeMessages(10);
            this.lastTapTime = TimeHelper.now();
            // Quick tap: the check runs now, then the tap is confirmed after a delay that leaves
            // room for a second tap.
            if(this.window.handler.hasMessages(6)) {
               this.window.handler.removeMessages(6);
               this.cancelLongPressCheck();
               if(this.isDoubleTap) {
                  this.window.handler.sendMessageDelayed(Message.obtain(this.window.handler, 12), ViewConfiguration.getDoubleTapTimeout());
               } else if(this.window.canRecognizeTap()) {
                  long delay;
                  if(this.window.isFastScrollable()) {
                     delay = ViewConfiguration.getDoubleTapTimeout();
                  } else {
                     delay = ViewConfiguration.getTapTimeout();
                  }

                  this.window.handler.sendMessageDelayed(Message.obtain(this.window.handler, 5), delay);
               } else {
                  this.scheduleAutoHide();
               }
            } else if(this.isDoubleTap) {
               this.scheduleFade();
            } else if(!this.window.isFastScrollable()) {
               this.scheduleAutoHide();
            } else {
               this.window.handler.sendMessageDelayed(Message.obtain(this.window.handler, 5), ViewConfiguration.getDoubleTapTimeout());
            }
         }
      }

   }

   /**
    * Moving past the slop ends a plain hold; during a drag it postpones the next move check by
    * half a long-press timeout.
    */
   private void rescheduleMoveCheck() {
      if(this.isHeld()) {
         if(!this.isDragging()) {
            this.resetTouch();
         } else {
            this.window.handler.removeMessages(7);
            this.window.handler.sendMessageDelayed(Message.obtain(this.window.handler, 7), ViewConfiguration.getLongPressTimeout() / 2);
         }
      }

   }

   /**
    * With speed change allowed, a fling whose damped offset reaches its limit, on a side where
    * edge scrolling is allowed, finishes via message 14 after the header size plus 100 ms.
    * Anything else cancels via message 15 after the header size. getHeaderSize is used as
    * milliseconds.
    */
   void scheduleFadeOut(boolean allowSpeedChange) {
      boolean scrollingUp = this.isScrollingUp();
      if(allowSpeedChange && Math.abs(this.computeScrollDelta()) >= (scrollingUp?this.flingMin:this.flingMax) && this.window.canScrollToEdge(scrollingUp)) {
         this.window.handler.sendEmptyMessageDelayed(14, this.window.getHeaderSize(scrollingUp, true) + 100);
      } else {
         this.window.handler.sendEmptyMessageDelayed(15, this.window.getHeaderSize(scrollingUp, false));
      }

   }

   /**
    * Appends the batched historical samples and the current point, then drops samples older than
    * the long-press timeout measured from this event. With a 500 ms timeout and event time 1000, a
    * sample at 400 is dropped and one at 600 is kept.
    */
   private void recordHistory(MotionEvent event) {
      int historySize = event.getHistorySize();

      for(int i = 0; i < historySize; ++i) {
         this.history.offer(new ScrollWindow$EventMovementHistory(event.getHistoricalEventTime(i), event.getHistoricalX(i), event.getHistoricalY(i)));
      }

      this.history.offer(new ScrollWindow$EventMovementHistory(event.getEventTime(), event.getX(), event.getY()));

      // Keep only the records within the long-press timeout
      while(true) {
         ScrollWindow$EventMovementHistory record = this.history.peek();
         if(record == null || event.getEventTime() - record.timestamp <= ViewConfiguration.getLongPressTimeout()) {
            return;
         }

         this.history.poll();
      }
   }

   /**
    * Called by the window on each move while a sideways fling is pending; adds the horizontal
    * delta and reports the damped offset.
    */
   final void applyScrollDelta() {
      this.flingOffset += this.getDeltaX();
      this.window.onItemSelected(this.computeScrollDelta());
   }

   /**
    * Starts a sideways fling only on a selectable pressed item. It zeroes the offset, takes the
    * limits from measureItem, and ends the hold so the press timers stop. Otherwise it returns
    * false and changes nothing.
    */
   final boolean beginFling() {
      ScrollWindow$Item item = this.window.getItem(this.pressedIndex);
      if(item != null && this.window.isItemSelectable(this.pressedIndex)) {
         this.isPressed = true;
         this.flingOffset = 0;
         this.flingMin = this.window.measureItem(item, true);
         this.flingMax = this.window.measureItem(item, false);
         this.resetTouch();
         return true;
      } else {
         return false;
      }
   }

   /**
    * Does nothing when no fling is active.
    */
   final void cancelFling() {
      if(this.isPressed) {
         this.window.isPendingAction = false;
         this.isPressed = false;
         this.window.handler.removeMessages(14);
         this.window.handler.removeMessages(15);
         this.window.handler.removeMessages(16);
         this.window.onScrollEnd();
      }

   }

   final void cancelLongPressCheck() {
      if(this.isHeld()) {
         this.window.handler.removeMessages(6);
         this.window.onItemsLoaded();
      }

   }

   public void cancelTouch() {
      this.resetTouch();
   }

   public void endTouch() {
      this.resetTouch();
   }

   public int getDeltaX() {
      return this.deltaX;
   }

   public int getDeltaY() {
      return this.deltaY;
   }

   public int getState() {
      return this.state;
   }

   /**
    * Driven by message 10 after the long-press timeout. If onTapAt accepts, drag mode starts with
    * the anchor in list coordinates and the move check armed; otherwise the hold ends through
    * message 13 after the double-tap timeout. Either way the hold is no longer pending, so the
    * window stops handling moves for it.
    */
   final void handleLongPress() {
      if(!this.window.onTapAt(this.x, this.y)) {
         this.window.handler.sendMessageDelayed(Message.obtain(this.window.handler, 13), ViewConfiguration.getDoubleTapTimeout());
      } else {
         this.isLongPressed = true;
         this.pressX = this.x;
         this.pressY = this.window.position + this.y;
         this.rescheduleMoveCheck();
      }

      this.isLongPressPending = false;
   }

   public boolean isHoldPending() {
      return this.isLongPressPending;
   }

   /**
    * A cancel while moving reports up then idle with zero deltas, without running onRelease.
    */
   public void onStylusCancel(MotionEvent event) {
      if(this.state == STATE_MOVE) {
         this.deltaX = 0;
         this.deltaY = 0;
         this.state = STATE_UP;
         this.window.dispatchStylusState();
         this.state = STATE_IDLE;
         this.window.dispatchStylusState();
      }

   }

   /**
    * Accepted only when idle and with no sideways fling active. Down is dispatched after onPress
    * so the window sees fresh timers, and the state then moves to move at once, which later move
    * and up events require.
    */
   public void onStylusDown(MotionEvent event) {
      if(this.isEnabled && this.state == STATE_IDLE && !this.isPressed) {
         this.x = Math.round(event.getX());
         this.y = Math.round(event.getY());
         this.deltaX = this.deltaY = 0;
         this.state = STATE_DOWN;
         this.history.clear();
         this.onPress();
         this.window.dispatchStylusState();
         this.state = STATE_MOVE;
         this.window.dispatchStylusState();
      }

   }

   /**
    * Deltas are cleared after dispatch, so getDeltaX and getDeltaY are nonzero only while the
    * window handles this event.
    */
   public void onStylusMove(MotionEvent event) {
      if(this.state == STATE_MOVE) {
         int currentX = Math.round(event.getX());
         int currentY = Math.round(event.getY());
         this.deltaX = currentX - this.x;
         this.deltaY = currentY - this.y;
         this.x = currentX;
         this.y = currentY;
         this.state = STATE_MOVE;
         this.recordHistory(event);
         this.autoScrollEdge(true);
         this.window.dispatchStylusState();
         this.deltaX = this.deltaY = 0;
      }

   }

   /**
    * onRelease runs before up is dispatched, so the window sees the state after tap or drag
    * handling.
    */
   public void onStylusUp(MotionEvent event) {
      if(this.state == STATE_MOVE) {
         int currentX = Math.round(event.getX());
         int currentY = Math.round(event.getY());
         this.deltaX = currentX - this.x;
         this.deltaY = currentY - this.y;
         this.x = currentX;
         this.y = currentY;
         this.state = STATE_UP;
         this.onRelease();
         this.window.dispatchStylusState();
         this.deltaX = this.deltaY = 0;
         this.state = STATE_IDLE;
         this.window.dispatchStylusState();
      }

   }

   /**
    * Ends a hold. A plain hold cancels the pending long press. A drag fires any pending
    * end-of-press at once, while isLongPressed is still set so onLongPressEnd sees the drag, and
    * stops the move check. Both then cancel message 6 and notify onGestureEnd. When not held, only
    * the timestamp changes.
    */
   final void resetTouch() {
      this.lastEventTime = TimeHelper.now();
      if(this.isHeld()) {
         if(!this.isDragging()) {
            this.window.handler.removeMessages(10);
         } else {
            if(this.window.handler.hasMessages(9)) {
               this.window.handler.removeMessages(9);
               this.onLongPressEnd();
            }

            this.isLongPressed = false;
            this.window.handler.removeMessages(7);
         }

         this.isTouching = false;
         this.window.handler.removeMessages(6);
         this.window.onGestureEnd();
      }

   }

   /**
    * Asks the window to scroll; on success the hold ends after the double-tap timeout via message
    * 13, and on failure it ends now.
    */
   final void scheduleAutoHide() {
      if(this.isHeld()) {
         if(this.window.tryScroll(false)) {
            this.window.handler.sendMessageDelayed(Message.obtain(this.window.handler, 13), ViewConfiguration.getDoubleTapTimeout());
         } else {
            this.resetTouch();
         }
      }

   }

   /**
    * Same as scheduleAutoHide but passes true to tryScroll; reached through message 12 or a slow
    * double tap.
    */
   final void scheduleFade() {
      if(this.isHeld()) {
         if(this.window.tryScroll(true)) {
            this.window.handler.sendMessageDelayed(Message.obtain(this.window.handler, 13), ViewConfiguration.getDoubleTapTimeout());
         } else {
            this.resetTouch();
         }
      }

   }

   /**
    * Driven by message 14: fades out after 1.5 s via message 16, cancels the fling after 2 s via
    * message 15, and then reports the direction.
    */
   final void scheduleFlingFinish() {
      this.window.handler.sendEmptyMessageDelayed(16, 1500L);
      this.window.handler.sendEmptyMessageDelayed(15, 2000L);
      this.window.onScrollStarted(this.isScrollingUp());
   }
}
