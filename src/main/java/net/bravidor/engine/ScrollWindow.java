/*
 * Abstract vertical list that scrolls items of varying height and leaves drawing, taps and long
 * presses to subclasses. updateItemOffsets stacks the items, and position is the list coordinate
 * shown at the view's top, which may overshoot by half a view height while over-scrolling. Touch
 * events pass through handleMotionEvent to the stylus, which calls dispatchStylusState to drag,
 * fling or hand sideways moves back to it. A fling runs on the scroller and is stepped by
 * performScroll from draw and from MSG_COMPUTE_SCROLL. onDraw calls layoutItemViews, which places
 * recycled child views over the visible range.
 */
package net.bravidor.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedList;

public abstract class ScrollWindow extends FrameLayout implements AppHelper$ActivityListener {
    // Fading
    public static final long fadeInDuration = ViewConfiguration.getTapTimeout();
    /**
     * Fade timings used by ScrollWindow$ItemView: a fade-out lasts one and a half fade-ins and
     * starts after twice the tap timeout.
     */
    public static final long fadeOutDuration = fadeInDuration * 3 / 2;
    public static final long fadeOutDelay = ViewConfiguration.getTapTimeout() * 2;

    // Scrolling
    private boolean isDragging;
    /**
     * True while the scroller drives position; isDragging is true while the finger drags the list.
     */
    private boolean isAnimating;

    // Coordinates of the touch-down point
    private int startX, startY;

    // Items
    private ArrayList<ScrollWindow$Item> items = new ArrayList<ScrollWindow$Item>();

    // Size
    int listHeight;
    /**
     * Last nonzero width and height; a change discards every cached item view so each is recreated
     * at the new size.
     */
    private Pair<Integer, Integer> viewSize = Pair.create(0, 0);

    // Position and touch state
    int position;
    /**
     * Touch state machine that reports back through dispatchStylusState.
     */
    final ScrollWindow$Stylus stylus = new ScrollWindow$Stylus(this);

    // Properties
    private ScrollWindow$Speed scrollingSpeed = ScrollWindow$Speed.NORMAL;
    private boolean isTouchEnabled = true;
    /**
     * When true, a press during an animation catches the list and keeps dragging; when false, the
     * press snaps position back into bounds.
     */
    private boolean isDoubleTap = true;
    /**
     * Number of items prefetched ahead of a moving animation; 0 disables prefetching.
     */
    private int prepareLines = 4;
    /**
     * Marks the running animation as a rubber-band scroll, so performScroll starts no further edge
     * stretch and checkFastScroll does not latch.
     */
    private boolean isEdgeSnap;
    /**
     * When true, vertical dragging is allowed only if the list is taller than the view.
     */
    private boolean isStaticList;
    /**
     * Latched by checkFastScroll; cleared by stopScroll under the conditions there and when a drag
     * ends without a fling.
     */
    private boolean isFastScrolling;

    // Controls
    private LinkedList<ScrollWindow$ItemViewCache> visibleCaches = new LinkedList<ScrollWindow$ItemViewCache>();
    /**
     * Visible caches show the current range; recycled caches are hidden children, still attached,
     * that can be reused for an item of the same height.
     */
    private LinkedList<ScrollWindow$ItemViewCache> recycledCaches = new LinkedList<ScrollWindow$ItemViewCache>();
    private ScrollWindowScrollerSimple scrollBar;
    private VelocityTracker velocityTracker;
    private OverScrollerAndroid16 scroller;
    /**
     * True while a sideways move on the pressed item drives the stylus fling instead of scrolling.
     */
    boolean isPendingAction;
    private boolean skipRestart;
    /**
     * Enables the parent-spacing step in scrollToItem.
     */
    private boolean hasGroups;

    // Caching
    private int positionItem;
    /**
     * Anchor of the last prefetch, so each anchor is prefetched once in a row; positionItem caches
     * the top item's index so the next search starts near it.
     */
    private int lastPrefetchIndex;

    public ScrollWindow(Context context) {
        super(context);

        // FrameLayout skips onDraw by default, and onDraw is where item views are laid out.
        setWillNotDraw(false);
        setWillNotCacheDrawing(true);

        scroller = new OverScrollerAndroid16(getContext());

        setScrollingSpeed(ScrollWindow$Speed.NORMAL);

        // Registers for app state changes; onAppStateChanged then refreshes drawing.
        AppHelper.registerActivityListener((AppHelper$ActivityListener)this);
    }

    /**
     * A move must exceed twice the touch slop from the press point to start a drag or a sideways
     * fling.
     */
    private static final int minScrollDistance = ViewConfiguration.get(AppHelper.getAppContext()).getScaledTouchSlop() * 2;
    /**
     * Fling velocity bounds in pixels per second, from 50 and 8000 density-independent pixels
     * rounded to nearest; at density 2 they are 100 and 16000.
     */
    private static final int minFlingVelocity = (int)(50.0f * Screen.getMetrics().density + 0.5f);
    private static final int maxFlingVelocity = (int)(8000.0f * Screen.getMetrics().density + 0.5f);

    /**
     * Discards all item views when the size changed since the last call, ignores zero sizes before
     * the first layout, and records the new size.
     */
    private void isDraggingNow() {
        final int w = getWidth();
        final int h = getHeight();
        if (w != 0 && h != 0) {
            if (w != viewSize.first || h != viewSize.second) {
                clearViews();
                viewSize = Pair.create(w, h);
            }
        }
    }

    /**
     * True while the finger drags the list.
     */
    private boolean isAnimatingNow() {
        return isDragging;
    }

    /**
     * True while the scroller animation runs.
     */
    private boolean isFlingingNow() {
        return isAnimating;
    }
    /**
     * Sets the position of the cached item views, creating or recycling them for the visible range. Called from onDraw() and on update
     * messages.
     */
    final void layoutItemViews() {
        final int h = getHeight();
        final int itemCount = items.size();

        // Remember which item most probably is at the top of the screen and
        // find the visible items range
        if (itemCount != 0) {
            // The cached top index is clamped, then walked down or up until its item contains
            // position; the walk is short when position moved only a little since the last frame.
            if (positionItem == -1) {
                positionItem = 0;
            } else if (positionItem >= itemCount) {
                positionItem = itemCount - 1;
            }
            ScrollWindow$Item item = items.get(positionItem);
            final int lastIndex = itemCount - 1;
            while (position >= item.offset + item.size && positionItem < lastIndex) {
                item = items.get(++positionItem);
            }

            while (position < item.offset && positionItem > 0) {
                item = items.get(--positionItem);
            }
        } else {
            positionItem = -1;
        }

        // Range is [firstItem...lastItem]
        int firstItem = position < 0 ? -1 : positionItem;
        int lastItem = firstItem + 1;

        // The range grows until an item reaches the view's bottom or the items run out. With items
        // 100 high, h 250 and position 120, the range is 1 to 3, because item 3 ends at 400, past
        // 370.
        if (itemCount > 0) {
            ScrollWindow$Item itemf = getItem(lastItem);
            while (itemf != null) {
                int iy = itemf.getOffset();
                if (iy + itemf.getSize() >= position + h) {
                    break;
                }
                lastItem++;
                itemf = getItem(lastItem);
            }
        }

        // Cull in-visible item views
        for (ScrollWindow$ItemViewCache c : visibleCaches) {
            // Views outside the range move to the recycled list; removal waits until after the
            // loop because the list cannot change while it is being iterated.
            if (c.itemIndex < firstItem || c.itemIndex > lastItem) {
                c.setVisibility(View.INVISIBLE);
                recycledCaches.add(c);
            }
        }
        visibleCaches.removeAll(recycledCaches);

        // Position or create cache views
        for (int i = firstItem; i <= lastItem; i++) {
            final ScrollWindow$Item item = getItem(i);

            // Try to locate cache view
            ScrollWindow$ItemViewCache itv = null;
            for (ScrollWindow$ItemViewCache c : visibleCaches) {
                if (c.itemIndex == i) {
                    itv = c;
                    break;
                }
            }

            // Allocate new cache view
            if (itv == null) {
                // Gap slots are half a view high; with no items at all, slots other than -1 are
                // one and a half views high so the empty view is covered.
                int size = 0;
                if (item == null) {
                    if (itemCount == 0 && i != -1) {
                        size += h;
                    }
                    size += (h / 2);
                } else {
                    size = item.getSize();
                }

                // Search for compatible recycled view
                for (ScrollWindow$ItemViewCache ic : recycledCaches) {
                    // Reuse needs only a matching height, since the view is not laid out again.
                    if (ic.getHeight() == size) {
                        itv = ic;
                        break;
                    }
                }

                if (itv != null) {
                    recycledCaches.remove(itv);
                    itv.setVisibility(View.VISIBLE);
                } else { // Trim the recycled views before creating a new one
                    // Before creating a view, the recycled pool is trimmed to the larger of 5 and
                    // half the visible count. New views go in at child index 0, so they draw below
                    // later children.
                    final int c = Math.max(5, visibleCaches.size() >> 1);
                    while (recycledCaches.size() > c) {
                        removeView(recycledCaches.remove(0));
                    }
                    itv = new ScrollWindow$ItemViewCache(this, getContext());
                    itv.layout(0, 0, getWidth(), size);
                    addView(itv, 0);
                }
                itv.itemIndex = i;
                itv.invalidate();
                visibleCaches.add(itv);
            }

            // Position view
            final int y = item != null ? item.getOffset() : i == -1 ? -h / 2 : listHeight;
            itv.offsetTopAndBottom(y - position - itv.getTop());
        }
    }

    /**
     * Reacts to each stylus state: a press stops any animation, a move either drags the list or
     * feeds a sideways fling, and a release starts a fling or snaps back. With touch disabled, it
     * only clears the drag flag.
     */
    final void dispatchStylusState() {
        if (!isTouchEnabled) {
            isDragging = false;
            return;
        }

        switch (stylus.getState()) {

            // /////////////////////
            // Down
            // /////////////////////
            case ScrollWindow$Stylus.STATE_DOWN:
                startX = stylus.x;
                startY = stylus.y;
                // Touching during an animation keeps the drag going when isDoubleTap is set, so
                // the list can be caught and moved on.
                isDragging = isAnimating && isDoubleTap;

                stopScroll();

                if (!isDoubleTap) {
                    scrollPosition(clampPosition(), false);
                }

                updateScrollBarVisibility();
                break;

            // /////////////////////
            // Up
            // /////////////////////
            case ScrollWindow$Stylus.STATE_UP:
                // A sideways fling ends through the stylus timers rather than a list fling.
                if (isPendingAction) {
                    isPendingAction = false;
                    stylus.scheduleFadeOut(true);
                } else if (isDragging) {
                    isDragging = false;
                    onFlingStart();

                    // Velocity in pixels per second, capped at maxFlingVelocity; the divisor below
                    // is 1 for both speeds.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float v = velocityTracker.getYVelocity();
                    v = v / (scrollingSpeed == ScrollWindow$Speed.NORMAL ? 1 : 1);
                    final int initialVelocity = (int)v;

                    boolean startScroll = false;
                    // No fling starts from an over-scrolled position; the release falls back to
                    // snapping into bounds. Velocity is negated because a downward finger motion
                    // decreases position.
                    if (!isPositionOutOfBounds()) {
                        startScroll = Math.abs(initialVelocity) > minFlingVelocity;
                    }
                    if (startScroll) {
                        startScroll(-initialVelocity, 0, 0, false);
                    } else { // Fall back
                        // Ends the hold and animates back into bounds when needed.
                        isFastScrolling = false;
                        stylus.endTouch();

                        scrollBackIfOutOfBounds();
                        updateScrollBarVisibility();
                        invalidate();
                    }
                }
                break;

            // /////////////////////
            // Move
            // /////////////////////
            case ScrollWindow$Stylus.STATE_MOVE:
                // Moves are handled only while the stylus hold is pending. cancelTouch removes the
                // long-press message, so once a drag starts the flag stays set and later moves
                // still arrive here.
                if (stylus.isHoldPending()) {
                    // A horizontal move beyond minScrollDistance on an item that accepts a fling
                    // takes precedence, and blocks dragging until the pending action clears.
                    if (!isDragging && !isPendingAction && Math.abs(stylus.x - startX) > minScrollDistance && stylus.beginFling()) {
                        isPendingAction = true;
                    }
                    if (isPendingAction) {
                        stylus.applyScrollDelta();
                    }
                    if (!isPendingAction && !isDragging && (!isStaticList || getListHeight() > getHeight())) {
                        if (Math.abs(stylus.y - startY) > minScrollDistance) {
                            isDragging = true;
                            onDragStart();
                            stylus.cancelTouch();
                            updateScrollBarVisibility();
                        }
                    }
                    if (isDragging) {
                        final int delta = stylus.getDeltaY();
                        // Out of bounds, each move counts half, giving resistance: a 20 pixel move
                        // shifts position by 10.
                        scrollPosition(position - (isPositionOutOfBounds() ? delta >> 1 : delta), true);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * When idle and over-scrolled, animates back to the nearest edge over 750 ms as a rubber-band
     * scroll. With list height 1500 and view height 400, position -80 scrolls by 80 and position
     * 1200 by -100. Returns whether it started.
     */
    private boolean scrollBackIfOutOfBounds() {
        boolean startScroll = false;
        if (!isActive() && isPositionOutOfBounds()) {
            startScroll(0, position < 0 ? -position :
                    -(position - Math.max(0, getListHeight() - getHeight())), 750, true);
            startScroll = true;
            isEdgeSnap = true;
        }
        return startScroll;
    }

    /**
     * This method is called on every animation frame once after scroll was initiated and it performs actual scroll operation. The first half of this method
     * handles animation operation, and the second half does things that should be done every frame, despite of fact whether scrolling is happening or not.
     */
    final void performScroll() {
        // Do nothing if no animation is running
        if (isAnimating) {
            // A finished scroller ends the animation; stopScroll posts one more step so the
            // snap-back and scroll bar checks below run again.
            if (!scroller.computeScrollOffset()) {
                stopScroll();
            } else if (isAnimating) {
                // Perform fly effect
                if (!scrollPosition(scroller.timePassed() > 200 ? (getPosition() + scroller.getCurrY()) / 2 : (getPosition() + scroller.getCurrY() * 2) / 3, true)) {
                    // Position eases toward the scroller's value, two thirds of the way in the
                    // first 200 ms and halfway after that: position 100 and scroller y 400 give
                    // 300 early and 250 later. When position did not change, no invalidate
                    // follows, so the step is re-posted to keep frames coming.
                    handler.sendEmptyMessage(MSG_COMPUTE_SCROLL); // Re-post
                }

                // Start edge stretch when the position went out of bounds
                if (!isEdgeSnap && isPositionOutOfBounds()) {
                    // The stretch keeps an eighth of the remaining time and a sixteenth of the
                    // remaining distance, halved together until they are at most 1500 ms and a
                    // sixth of the view height. With 4000 ms and 3200 px left and height 600, that
                    // gives 500 ms and 200 px, halved once to 333 ms and 100 px.
                    final int overscroll = getHeight() / 6;
                    int duration = (scroller.getDuration() - scroller.timePassed()) / 8;
                    int delta = (scroller.getFinalY() - scroller.getCurrY()) / 16;

                    while (duration > 1500 || Math.abs(delta) > overscroll) {
                        duration = duration * 2 / 3;
                        delta /= 2;
                    }

                    // Stop current animation
                    stopScroll();
                    scrollPosition(clampPosition(), false);

                    // Create new stretch animation
                    startScroll(0, delta, duration, true);
                }
            }
        }

        // Do we need prefetching?
        if (isFlingingNow() && prepareLines != 0) {
            // The remaining distance gives the direction. The anchor is the item just above the
            // view when moving up and just below it when moving down. Each anchor is prefetched
            // once, and not at all when a view already shows it.
            final int m = scroller.getFinalY() - scroller.getCurrY();

            if (m != 0) {
                final int direction = m < 0 ? -1 : +1;
                final int anchor = direction < 0 ? getItemIndexAt(getPosition()) - 1 : getItemIndexAt(getPosition() + getHeight()) + 1;

                if (lastPrefetchIndex != anchor) {
                    boolean prefetch = true;
                    for (ScrollWindow$ItemViewCache c : visibleCaches) {
                        if (c.itemIndex == anchor) {
                            prefetch = false;
                            break;
                        }
                    }

                    if (prefetch && getItem(anchor) != null) {
                        for (int i = 0; i < prepareLines; i++) {
                            final int idx = i * direction + anchor;
                            // Prefetching stops at either end of the list.
                            if (idx < 0 || idx >= items.size()) {
                                break;
                            }
                            prepareItem(idx);
                        }
                    }
                    lastPrefetchIndex = anchor;
                }
            }
        }

        // Check for scroller exit from overscrolled state. Should be done after start/stop animations and without any checks.
        scrollBackIfOutOfBounds();

        // Visibility presentation changing happens last
        updateScrollBarVisibility();
    }

    /**
     * Starts a fling when velocityY is non-zero, otherwise a timed scroll by dy over the given duration.
     */
    private void startScroll(int velocityY, int dy, int duration, boolean rubber) {
        if (velocityY != 0) {
            // An over-scrolled start snaps back instead of flinging. The fling may overshoot by a
            // whole list height at either end, and performScroll turns that overshoot into an edge
            // stretch.
            if (!scrollBackIfOutOfBounds()) {
                final int size = getListHeight();
                scroller.fling(0, getPosition(), // start
                        0, velocityY, // velocity
                        0, 0, // horizontal bounds
                        -size, size - getHeight() + size); // vertical bounds with overscroll
                handler.sendEmptyMessage(MSG_COMPUTE_SCROLL);
                isAnimating = true;
                onDragMove();
            }
        } else if (dy != 0) {
            // Timed scroll from the current position; rubber marks it as a snap, so it cannot
            // trigger an edge stretch. When both velocityY and dy are zero, nothing starts.
            scroller.startScroll(0, position, 0, dy, duration);
            handler.sendEmptyMessage(MSG_COMPUTE_SCROLL);
            isAnimating = true;
            isEdgeSnap = rubber;
            onDragMove();
        }
    }

    /**
     * Valid positions run from 0 to the list height minus the view height, or just 0 when the list
     * is shorter than the view.
     */
    private boolean isPositionOutOfBounds() {
        return position < 0 || position > Math.max(0, getListHeight() - getHeight());
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // Items
    // //////////////////////////////////////////////////////////////////////////////////////////

    private void updateItemOffsets() {
        // Stacks items from 0: sizes 50, 80 and 30 give offsets 0, 50 and 130 and a list height of
        // 160.
        final int count = items.size();
        int y = 0;
        for (int i = 0; i < count; i++) {
            final ScrollWindow$Item item = items.get(i);
            item.offset = y;
            y += item.size;
        }
        listHeight = y;

        if (scrollBar != null) {
            scrollBar.setHeight(listHeight);
        }
    }

    private int clampPosition() {
        return Math.min(Math.max(0, position), Math.max(0, getListHeight() - getHeight()));
    }

    /**
     * Limits for the sideways fling on an item, where min selects the limit for negative offsets.
     * Defaults to the item height, or 0 for null.
     */
    public int measureItem(ScrollWindow$Item item, boolean min) {
        return item == null ? 0 : item.getSize();
    }

    /**
     * Delay in milliseconds that the stylus waits before finishing or cancelling a sideways fling;
     * 0 by default.
     */
    public int getHeaderSize(boolean up, boolean onRelease) {
        return 0;
    }

    public abstract void onItemsLoaded();

    /**
     * Scrolls so the selectable item nearest itemIndex is visible, then redraws it. The index is
     * clamped into range, and the search runs forward first when ignorePadding is set and backward
     * first otherwise. With no selectable item, the list returns to the top.
     */
    public void scrollToItem(int itemIndex, boolean ignorePadding, boolean snapToGroup) {
        if (itemIndex < -1) {
            itemIndex = -1;
        }

        // Stop scrolling
        stopScroll();

        // Preparations
        int index = itemIndex;
        int selectedIndex;

        // Adjust selected index
        if (items.isEmpty()) {
            selectedIndex = -1;
        } else {
            if (index == -1) {
                index = 0;
            } else if (index >= getItemsCount()) {
                index = items.size() - 1;
            }
            // Search forward first, then backward
            if (ignorePadding) {
                while (!items.get(index).selectable && index + 1 < getItemsCount()) {
                    index++;
                }
                while (!items.get(index).selectable && index > 0) {
                    index--;
                }
            } else { // Search backward first, then forward
                while (!items.get(index).selectable && index > 0) {
                    index--;
                }
                while (!items.get(index).selectable && index + 1 < getItemsCount()) {
                    index++;
                }
            }
            selectedIndex = items.get(index).selectable ? index : -1;
        }
        // Set new state
        if (selectedIndex == -1) {
            scrollPosition(0, true);
        } else {
            // snapToGroup also brings into view the non-selectable items directly before the
            // target.
            while (snapToGroup && index > 0 && !items.get(index - 1).selectable) {
                index--;
            }
            // Before the first layout, the offset is used directly. Otherwise the selected item's
            // bottom is aligned to the view's bottom when it lies below it, and then the top of
            // index wins when it lies above the view.
            if (viewSize.second == 0) {
                scrollPosition(items.get(index).offset, true);
            } else if (items.get(selectedIndex).offset + items.get(selectedIndex).size > position + getHeight()) {
               scrollPosition(items.get(selectedIndex).offset + items.get(selectedIndex).size - getHeight(), true);
            } else {
               // Re-applies the current position so it is clamped into the over-scroll range.
               scrollPosition(position, true);
            }
            if (items.get(index).offset < position) {
               scrollPosition(items.get(index).offset, true);
            }
            // With groups, room the height of the parent item is left above the selected item:
            // offset 500 with a parent 40 high allows a position of at most 460.
            if (index == selectedIndex && hasGroups && items.get(index).parentIndex != -1) {
                final int p = items.get(index).offset - items.get(items.get(index).parentIndex).size;
                if (position > p) {
                    scrollPosition(p, true);
                }
            }
        }

        // Redraw the selected item
        invalidateItem(selectedIndex);
    }

    public abstract void drawBackground(Canvas c);

    public abstract void drawItem(Canvas canvas, ScrollWindow$ItemView view, int backgroundType, int itemIndex, int localHeight);

    /**
     * Replaces the items and lays the view out again. With reset, the list jumps to the top.
     * Otherwise, when items were shown before, a position beyond the new bounds animates back over
     * 750 ms; for example, position 900 with a new maximum of 600 scrolls by -300. In the
     * remaining cases the position is clamped at once.
     */
    public void setItems(ArrayList<ScrollWindow$Item> newitems, boolean reset, boolean hasGroups) {
        if (reset) {
            positionItem = 0;
            scrollPosition(0, false);
        }

        boolean selectItem = !reset && !this.items.isEmpty();

        // New state
        items = newitems;
        this.hasGroups = hasGroups;
        updateItemOffsets();
        // A size change since the last call drops every view before the recycling below.
        isDraggingNow();

        // Update view
        recycleViews();
        invalidateItem(-1);
        stopScroll();

        // Adjust position
        int scrollTo = !selectItem ? 0 : clampPosition() - position;
        if (scrollTo == 0) {
            scrollPosition(position, false);
        } else {
            startScroll(0, scrollTo, 750, true);
        }

        // Finish
        onPositionChanged();
        // Any sideways fling on the old items is cancelled.
        stylus.cancelFling();
    }

    @Override
    public void onAppEvent(AppHelper$ActivityListener$AppEvent e) {
    }

    @Override
    public void onAppStateChanged(boolean active) {
        // Drops the drawing cache and redraws whenever the app becomes active or inactive.
        destroyDrawingCache();
        invalidate();
    }

    /**
     * The default false makes beginFling refuse, so sideways flings need an override.
     */
    public boolean isItemSelectable(int itemIndex) {
        return false;
    }

    public abstract boolean onTapAt(int x, int y);

    public abstract boolean onFlingAt(int itemIndex, int x, int ty);

    /**
     * Sets position, clamped to the list bounds and widened by half the view height when
     * overScroll is set: height 400 and list 1000 give 0 to 600, or -200 to 800. Only when the
     * value changes does it notify, update the scroll bar, invalidate and return true.
     */
    public boolean scrollPosition(int pos, boolean overScroll) {
        final int h = Math.max(0, getHeight());
        final int overScrollHeight = overScroll ? h >> 1 : 0;

        final int maxPosition = Math.max(0, getListHeight() - h);
        pos = Math.min(Math.max(-overScrollHeight, pos), maxPosition + overScrollHeight);

        if (pos != position) {
            position = pos;

            onPositionChanged();
            if (scrollBar != null) {
                scrollBar.setPosition(position);
            }
            invalidate();
            return true;
        }

        return false;
    }

    /**
     * Feeds the velocity tracker, which is created on the first event and recycled after up or
     * cancel, then forwards down, move, up and cancel to the stylus. Other actions only reach the
     * tracker. Returns false, while onTouchEvent still consumes every event.
     */
    public boolean handleMotionEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stylus.onStylusDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                stylus.onStylusMove(event);
                break;
            case MotionEvent.ACTION_UP:
                stylus.onStylusUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                stylus.onStylusCancel(event);
                break;
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
        return false;
    }

    public abstract long getAutoScrollDelay(int itemIndex, int tx, int ty);

    public void onPositionChanged() {
    }

    public void onItemSelected(int index) {
    }

    public abstract void onScrollDelta(int x, int y);

    public abstract boolean tryScroll(boolean up);

    public void prepareItem(int itemIndex) {
    }

    /**
     * A true result from setOffsets requests a new layout.
     */
    public void updateScrollBar(int o, int r, int e) {
        if (scrollBar != null) {
            if (scrollBar.setOffsets(o, r, e)) {
                requestLayout();
            }
        }
    }

    public boolean canRecognizeTap() {
        return true;
    }

    /**
     * The default false makes sideways flings use the quarter-damped, capped offset and keeps them
     * from finishing via message 14.
     */
    public boolean canScrollToEdge(boolean up) {
        return false;
    }

    public abstract void onGestureEnd();

    // //////////////////////////////////////////////////////////////////////////////////////////
    // Controls
    // //////////////////////////////////////////////////////////////////////////////////////////

    protected void invalidateItem(int itemIndex) {
        // A valid index redraws only the views bound to it; -1 or any other out-of-range index
        // redraws every visible view and the window.
        if (itemIndex >= 0 && itemIndex < items.size()) {
            for (ScrollWindow$ItemViewCache c : visibleCaches) {
                if (c.itemIndex == itemIndex) {
                    c.invalidate();
                }
            }
        } else {
            final int count = visibleCaches.size();
            for (int i = 0; i < count; i++) {
                visibleCaches.get(i).invalidate();
            }
            invalidate();
        }
    }

    public void onScrollStarted(boolean scrollingUp) {
    }

    @Override
    protected void dispatchDraw(Canvas c) {
        // drawBackground runs after the children, so it paints over the item views.
        super.dispatchDraw(c);
        drawBackground(c);
    }

    @Override
    public void dispatchWindowVisibilityChanged(int visibility) {
        // Losing window visibility stops scrolling and detaches the item views, which the next
        // layout pass recreates.
        if (visibility != View.VISIBLE) {
            stopScroll();
            clearViews();
        }
        super.dispatchWindowVisibilityChanged(visibility);
    }

    @Override
    public void draw(Canvas canvas) {
        // Each frame advances the scroll animation after drawing, so the animation continues as
        // long as frames keep coming.
        super.draw(canvas);
        performScroll();
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // Implementation
    // //////////////////////////////////////////////////////////////////////////////////////////

    public int getItemIndexAt(int y) {
        // Binary search in list coordinates for the item containing y, giving -1 above 0 or at or
        // past listHeight. The loop narrows to the first item starting at or after y, then steps
        // back one when that item starts after y. With offsets 0, 50, 130 and sizes 50, 80, 30, y
        // 100 stops at item 2 and steps back to 1, while y 200 stops at 2 and returns -1.
        int index = -1;
        if (!items.isEmpty()) {
            int i = 0;
            int j = items.size() - 1;
            int k = (i + j) >> 1;
            while (j != i) {
                final ScrollWindow$Item item = items.get(k);
                if (item.offset > y) {
                    j = k;
                } else if (item.offset < y) {
                    i = k + 1;
                } else {
                    break;
                }
                k = (i + j) >> 1;
            }
            if (k >= items.size() || k < 0) {
                return index;
            } else {
                if (items.get(k).offset > y && k != 0) {
                    k--;
                }
                final ScrollWindow$Item item = items.get(k);
                index = y < item.offset || y >= item.offset + item.size ? -1 : k;
            }
        }
        return index;
    }

    public abstract void onLongPress();

    public ScrollWindow$Item getItem(int index) {
        // Out-of-range indexes, including the -1 and itemCount gap slots, give null.
        return index < 0 || index >= items.size() ? null : items.get(index);
    }

    public void onScrollEnd() {
    }

    public boolean isFastScrollable() {
        return false;
    }

    public ArrayList<ScrollWindow$Item> getItems() {
        return items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public int getListHeight() {
        return listHeight;
    }

    public int getPosition() {
        return position;
    }

    public int getPositionItem() {
        return positionItem;
    }

    public ScrollWindowScrollerSimple getScrollBar() {
        return scrollBar;
    }
    // //////////////////////////////////////////////////////////////////////////////////////////
    // Auto Position
    // //////////////////////////////////////////////////////////////////////////////////////////

    public void resetPosition() {
        stopScroll();
        scrollPosition(0, false);
    }

    /**
     * Latches true while a non-snap animation runs whose target, clamped into bounds, lies more
     * than one and a half view heights from its start, with that distance capped at the list
     * height. Height 400 needs over 600 pixels.
     */
    public boolean checkFastScroll() {
        if (!isFastScrolling) {
            final int h = getHeight();

            if (!isEdgeSnap) {
                if (!scroller.isFinished() &&
                        Math.min(getListHeight(),
                                Math.abs(Math.max(0, Math.min(getListHeight() - h, scroller.getFinalY())) - scroller.getStartY())) > h * 3 / 2) {
                    isFastScrolling = true;
                }
            }
        }
        return isFastScrolling;
    }

    public boolean hasScrollBar() {
        return scrollBar != null;
    }

    public void invalidateAllItems() {
        invalidateItem(-1);
    }

    /**
     * Hides all visible views and pools them for reuse; unlike clearViews, they stay attached.
     */
    void recycleViews() {
        final int count = visibleCaches.size();
        for (int i = 0; i < count; i++) {
            final ScrollWindow$ItemViewCache c = visibleCaches.get(i);
            c.setVisibility(View.INVISIBLE);
            recycledCaches.add(c);
        }
        visibleCaches.clear();
    }

    public boolean isFastFling() {
        // True while animating with more than two thirds of a view height left to travel.
        return isFlingingNow() && Math.abs(scroller.getFinalY() - scroller.getCurrY()) > getHeight() * 2 / 3;
    }

    public boolean isActive() {
        return isAnimatingNow() || isFlingingNow();
    }

    /**
     * Acts only while animating: cancels the scroller, ends the stylus hold, and posts one more
     * step so performScroll can snap back and update the scroll bar. The fast-scroll flag survives
     * only when stopping over-scrolled outside a snap, or while a drag continues. Returns whether
     * anything stopped.
     */
    public boolean stopScroll() {
        boolean r = false;
        if (isAnimating) {
            isAnimating = false;
            if (!isActive() && (isEdgeSnap || !isPositionOutOfBounds())) { // Cancel fast scroll flag
                isFastScrolling = false;
            }
            isEdgeSnap = false;
            scroller.forceFinished(true);
            handler.sendEmptyMessage(MSG_COMPUTE_SCROLL);
            stylus.endTouch();
            onDragEnd();
            invalidate();
            r = true;
        }
        return r;
    }

    @Override
    protected void onAttachedToWindow() {
        AppHelper.registerActivityListener((AppHelper$ActivityListener)this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        AppHelper.unregisterActivityListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Item views are placed every frame before the children are drawn.
        layoutItemViews();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (scrollBar != null) {
            // Only the scroll bar is laid out here, along the right edge; layoutItemViews
            // positions the item views.
            scrollBar.layout(r - scrollBar.getScrollerWidth(), t, r, b);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleMotionEvent(event);
        return true;
    }

    protected void onDragStart() {
    }

    protected void onFlingStart() {
    }

    protected void onDragMove() {
    }

    protected void onDragEnd() {
    }

    public void setPrepareLines(int prepareLines) {
        // Negative values become 0, which turns prefetching off.
        this.prepareLines = Math.max(0, prepareLines);
    }

    public void setScrollBar(ScrollWindowScrollerSimple scroller) {
        // The old bar is hidden; the new one starts hidden and appears when
        // updateScrollBarVisibility finds it needed.
        if (scrollBar != null) {
            scrollBar.clearAnimation();
            scrollBar.setVisibility(View.INVISIBLE);
        }
        scrollBar = scroller;
        if (scrollBar != null) {
            scrollBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setScrollingSpeed(ScrollWindow$Speed speed) {
        scrollingSpeed = speed;
    }

    public void setStaticList(boolean isStaticList) {
        this.isStaticList = isStaticList;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any visibility change ends a sideways fling. Hiding stops scrolling and detaches views,
        // and showing lays out items again through MSG_UPDATE_ITEMS unless skipRestart is set.
        if (visibility != getVisibility()) {
            stylus.cancelFling();
        }
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            stopScroll();
            clearViews();
        } else if (!skipRestart) {
            scheduleUpdate();
        }
    }

    public boolean needsRecovery() {
        // The scroll bar is needed while moving or over-scrolled.
        return isActive() || isPositionOutOfBounds();
    }

    public void scheduleUpdate() {
        // Dropping any pending update first merges repeated requests into one layout.
        handler.removeMessages(MSG_UPDATE_ITEMS);
        handler.sendMessage(Message.obtain(handler, MSG_UPDATE_ITEMS));
    }

    public void clearViews() {
        // Detaches every item view, visible or pooled, so the next layout recreates them.
        for (ScrollWindow$ItemViewCache c : visibleCaches) {
            removeView(c);
        }
        visibleCaches.clear();

        for (ScrollWindow$ItemViewCache c : recycledCaches) {
            removeView(c);
        }
        recycledCaches.clear();
    }

    public void updateScrollBarVisibility() {
        if (hasScrollBar() && scrollBar != null) {
            final boolean isVisible = needsRecovery();
            // Acts only on a change: showing is immediate, while hiding sets the bar invisible and
            // plays a fade-out that starts 150 ms later.
            if ((scrollBar.getVisibility() == VISIBLE) != isVisible) {
                scrollBar.clearAnimation();
                scrollBar.setVisibility(!isVisible ? View.INVISIBLE : View.VISIBLE);
                if (!isVisible) {
                    Animation ani = AppHelper.loadAnimation(android.R.anim.fade_out);
                    ani.setStartOffset(150);
                    scrollBar.startAnimation(ani);
                }
            }
        }
    }

    /*
     * Messages handled by ScrollWindow$1
     */

    private static final int MSG_COMPUTE_SCROLL = 1;
    /**
     * Codes 1 and 2 are posted here; the stylus posts 5 to 16 on the same handler.
     */
    private static final int MSG_UPDATE_ITEMS = 2;

    /**
     * Bound to the looper of the thread that constructs the window, so every timer and scroll step
     * runs on that thread.
     */
    Handler handler = new ScrollWindow$1(this);
}
