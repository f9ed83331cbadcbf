package net.bravidor.util;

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
import android.widget.Scroller;

import net.bravidor.analytics.LevelLogger;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Abstract list that draws its rows into OverlayView children positioned by scroll offset.
 * Subclasses supply drawing, touch and action handling. Scrolling advances from draw(), and
 * MSG_UPDATE_SCROLL is posted whenever a frame must be forced.
 */
public abstract class BaseListView extends FrameLayout implements LifecycleListener {
	public static final long	tapTimeout			= ViewConfiguration.getTapTimeout();
	/**
	 * This is twice the platform tap timeout. ActionPanel uses it as the delay before a fade-out
	 * starts.
	 */
	public static final long	longTapTimeout		= ViewConfiguration.getTapTimeout() * 2;
	/**
	 * One and a half tap timeouts, so a 100 ms tap timeout gives 150 ms.
	 */
	public static final long	fadeOutDuration		= tapTimeout * 3 / 2;
	/**
	 * Double the platform slop, so a drag or horizontal gesture needs more movement than the
	 * system default before it is recognised.
	 */
	private static final int	touchSlop			= ViewConfiguration.get(AppHelper.getContext()).getScaledTouchSlop() * 2;

	/**
	 * Density-scaled pixels per second that a release must exceed to fling. At density 2.0 this is
	 * (int)(100 + 0.5) = 100.
	 */
	private static final int	minFlingDistance    = (int) (50 * ScreenInfo.getMetrics().density + 0.5f);
	/**
	 * Cap passed to computeCurrentVelocity. At density 2.0 it is 16000 px/s.
	 */
	private static final int	maxFlingVelocity    = (int) (8000 * ScreenInfo.getMetrics().density + 0.5f);
	final GestureHandler		touchHandler		= new GestureHandler(this);
	Handler						handler;
	private Scroller		scroller;
	private VelocityTracker		velocityTracker;
	private ArrayList<BaseListItem>	items				= new ArrayList<>();
	private ScrollSpeed2			scrollingSpeed;
	private LinkedList<OverlayView>	visibleViews;
	private LinkedList<OverlayView>	recycledViews;
	/**
	 * Last non-zero size seen. It stays (0,0) until the first measurement, which scrollToItem uses
	 * to tell whether the view has been laid out.
	 */
	private Pair<Integer, Integer>		viewSize			= Pair.create(0, 0);
	/**
	 * Pixels from the content top to the view top. While overscrolled it can go up to half the
	 * view height below 0 or past the list height minus the view height.
	 */
	int							scrollPosition;
	private int					touchStartX;
	private int					touchStartY;
	int							contentHeight;
	/**
	 * Start index of the last onItemVisible batch, so the same batch is not repeated every frame.
	 */
	private int					lastPreparedIndex;
	/**
	 * Cached index of the item containing scrollPosition, or -1 for an empty list. layoutItems
	 * walks it from its previous value, so the cost follows scroll distance, not list size.
	 */
	private int					positionItem;
	private boolean				flingEnabled;
	private boolean				touchEnabled;
	private boolean				staticList;
	private int					prepareLines;
	private ScrollThumbView		scrollBar;
	private boolean				snapBack;
	private boolean				overscrollActive;
	private boolean				scrollerRunning;
	private boolean				keepParentVisible;
	private boolean				dragging;
	boolean						gestureHandled;

	private boolean deferLayout;

	public BaseListView(Context context) {
		super(context);
		setWillNotDraw(false);
		setWillNotCacheDrawing(true);
		prepareLines = 4;
		scrollingSpeed = ScrollSpeed2.NORMAL;
		scroller = new Scroller(getContext());
		visibleViews = new LinkedList<>();
		recycledViews = new LinkedList<>();
		touchEnabled = true;
		flingEnabled = true;
		handler = new ScrollWindowHandler(this);
		setScrollingSpeed(ScrollSpeed2.NORMAL);
		AppHelper.addListener(this);
	}

	/**
	 * Drops every child view when the size changes, since recycled views are matched by height and
	 * laid out at the old width. Zero sizes are ignored so an unmeasured view keeps its record.
	 */
	private void checkSizeChanged() {
		int w = getWidth();
		int h = getHeight();
		if (w != 0 && h != 0 && ((w != viewSize.first) || (h != viewSize.second))) {
			clearViews();
			viewSize = Pair.create(w, h);
		}
	}

	/*
	 * Returns true if the user is currently dragging the list.
	 */
	private boolean isDragging() {
		return dragging;
	}

	/*
	 * Returns true if the scroller is currently running.
	 */
	private boolean isScrollerRunning() {
		return scrollerRunning;
	}

	/**
	 * Gives each item overlapping the viewport one OverlayView. Index -1 is a filler above the
	 * first item and index n is a filler below the last. Views that leave the range are hidden and
	 * recycled, not removed.
	 */
	final void layoutItems() {
		final int h = getHeight();
		final int n = items.size();
		int index;
		BaseListItem current = null;
		if (n == 0) positionItem = -1;
		else {
			// Clamp first in case the list shrank, then walk until the cached item contains
			// scrollPosition.
			if (positionItem == -1) positionItem = 0;
			else if (positionItem >= n) positionItem = n - 1;
			current = items.get(positionItem);
			final int max = n - 1;
			while (scrollPosition >= current.top + current.height && positionItem < max)
				current = items.get(++positionItem);
			while (scrollPosition < current.top && positionItem > 0)
				current = items.get(--positionItem);
		}
		// While overscrolled above the top, index -1 stands for the empty area above the first
		// item.
		int idx = (scrollPosition < 0) ? -1 : positionItem;
		int last = idx + 1;
		if (n > 0) {
			// Extends last until an item reaches the bottom edge. Past the end getItemAt returns
			// null, so a short list ends with last == n and gets a filler view below the content.
			for (BaseListItem lst = getItemAt(last); lst != null; lst = getItemAt(last)) {
				int itemTop = lst.getTop();
				if (itemTop + lst.getHeight() >= scrollPosition + h) break;
				last++;
			}
		}
		int cnt = idx;
		for (OverlayView v : visibleViews) {
			if (v.offset < idx || v.offset > last) {
				v.setVisibility(View.INVISIBLE);
				recycledViews.add(v);
			}
		}
		// Removed after the loop so visibleViews is not modified while being iterated.
		visibleViews.removeAll(recycledViews);
		while (cnt <= last) {
			index = cnt;
			current = getItemAt(index);
			OverlayView vOld = null;
			for (OverlayView v : visibleViews) {
				if (v.offset == index) {
					vOld = v;
					break;
				}
			}
			if (vOld == null) {
				int h2;
				// A filler is half the view height, enough to cover the h/2 overscroll range. With
				// an empty list the bottom filler is h + h/2 so it covers the whole view.
				if (current == null) h2 = h / 2 + ((n == 0 && index != -1) ? h : 0);
				else h2 = current.getHeight();
				// Only a recycled view of exactly the needed height can be reused, because its
				// height was fixed when it was laid out.
				for (OverlayView v : recycledViews)
					if (v.getHeight() == h2) {
						vOld = v;
						break;
					}
				if (vOld != null) {
					recycledViews.remove(vOld);
					vOld.setVisibility(View.VISIBLE);
				} else {
					// Before creating a view, trims the pool to max(5, half the visible count),
					// oldest first. For example, 12 visible views keep up to 6 spares.
					while (recycledViews.size() > Math.max(5, visibleViews.size() >> 1))
						removeView(recycledViews.remove(0));
					vOld = new OverlayView(this, getContext());
					vOld.layout(0, 0, getWidth(), h2);
					// Index 0 draws item views behind any children already added.
					addView(vOld, 0);
				}
				vOld.offset = index;
				vOld.invalidate();
				visibleViews.add(vOld);
			}
			// Absolute top in content coordinates: -h/2 for the upper filler and contentHeight for
			// the lower one.
			int top = current != null ? current.getTop() : index == -1 ? -h / 2 : contentHeight;
			// offsetTopAndBottom is relative, so the view's current top is subtracted.
			vOld.offsetTopAndBottom(top - scrollPosition - vOld.getTop());
			cnt++;
		}
	}

	/*
	 * Handles state transitions between touch modes, based on the state
	 * reported by the gesture handler.
	 */
	final void processTouchState() {
		// With touch disabled only the dragging flag is cleared. Gesture state is left as it is.
		if (!touchEnabled) {
			dragging = false;
			return;
		}
		int position;
		switch (touchHandler.getState()) {
		case 1:
			touchStartX = touchHandler.touchX;
			touchStartY = touchHandler.touchY;
			// A touch that lands on a running fling counts as already dragging, so the list
			// follows the finger without first crossing touch slop.
			dragging = flingEnabled ? isScrollerRunning() : false;
			stopScroll();
			// With flinging off, an overscrolled list snaps into bounds as soon as it is touched.
			if (!flingEnabled) {
				scrollToPosition(clampPosition(), false);
			}
			updateScrollBarVisibility();
			break;
		case 2:
			if (gestureHandled) {
				gestureHandled = false;
				touchHandler.endGesture(true);
			} else {
				if (dragging) {
					dragging = false;
					onDragEnd();
					// Velocity in pixels per second (units 1000), capped at maxFlingVelocity.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					float velocityY = velocityTracker.getYVelocity();
					float mul = 1;
					if (scrollingSpeed == ScrollSpeed2.NORMAL) mul = 1;
					int speed = (int) (velocityY / mul);
					// Flings only inside bounds and above the threshold, otherwise springs back.
					// Velocity is negated because moving the finger down lowers scrollPosition.
					if (!isOutOfBounds() && Math.abs(speed) > minFlingDistance)
						startFling(-speed, 0, 0, false);
					else {
						overscrollActive = false;
						touchHandler.cancel();
						startSpringBack();
						updateScrollBarVisibility();
						invalidate();
					}
				}
			}
			break;
		case 3:
			if (touchHandler.isTapPending()) {
				// The horizontal gesture is offered to touchHandler only past slop and before any
				// drag. Once accepted, gestureHandled stays set until the release branch clears
				// it.
				if (dragging || gestureHandled || Math.abs(touchHandler.touchX - touchStartX) <= touchSlop || !touchHandler.startFling()) {
				} else gestureHandled = true;
				if (gestureHandled) touchHandler.stepFling();
				// A vertical drag starts past slop unless a horizontal gesture took over or a
				// static list fits in the view.
				if (!gestureHandled && !dragging && (!staticList || getListHeight() > getHeight()) && Math.abs(touchHandler.touchY - touchStartY) > touchSlop) {
					dragging = true;
					onDragStart();
					touchHandler.reset();
					updateScrollBarVisibility();
				}
				if (dragging) {
					int delta = touchHandler.getDeltaY();
					position = scrollPosition;
					// Out of bounds the list moves at half the finger speed, so a 10 px move
					// scrolls 5 px.
					position -= isOutOfBounds() ? (delta >> 1) : delta;
					scrollToPosition(position, true);
				}
			}
			break;
		}
	}

	/**
	 * Starts a fling which snaps the list back to the boundary.
	 *
	 * @return True if a spring-back was started; false if the list is moving or isn't out of bounds.
	 */
	private boolean startSpringBack() {
		if (isMoving() || !isOutOfBounds()) return false;
		int position = scrollPosition;
		// Distance back to the nearest edge. Position -40 gives +40. With list 1000, view 600 and
		// position 450, it gives 400 - 450 = -50.
		int velocityY = position < 0 ? -position : -(position - Math.max(0, getListHeight() - getHeight()));
		startFling(0, velocityY, 750, true);
		snapBack = true;
		return true;
	}

	/**
	 * Moves the viewport to the updated scroll position and prepares the
	 * items that come into view next. If the scroller has finished, stops it.
	 */
	final void updateScroll() {
		int duration;
		if (scrollerRunning) {
			if (!scroller.computeScrollOffset()) stopScroll();
			else if (scrollerRunning) {
				// Eases the drawn position toward the scroller: two thirds of the way during the
				// first 200 ms, then half. From 0 toward 90 that is 60 early and 45 later.
				duration = scroller.timePassed() > 200 ?
						(getPosition() + scroller.getCurrY()) / 2 : (getPosition() + scroller.getCurrY() * 2) / 3;
				// An unchanged position triggers no invalidate and therefore no draw, so the next
				// step is posted explicitly.
				if (!scrollToPosition(duration, true)) handler.sendEmptyMessage(ScrollWindowHandler.MSG_UPDATE_SCROLL);
				// A fling that leaves bounds is replaced by a short scroll onward from the edge.
				// It starts at the remaining time / 8 and remaining distance / 16, then time
				// shrinks by 2/3 and distance halves until time ≤ 1500 ms and distance ≤ h/6.
				// snapBack stops this branch re-entering, and startSpringBack then returns the
				// list.
				if (!snapBack && isOutOfBounds()) {
					int h6 = getHeight() / 6;
					int v = (scroller.getDuration() - scroller.timePassed()) / 8;
					int s = (scroller.getFinalY() - scroller.getCurrY()) / 16;
					while (v > 1500 || (Math.abs(s) > h6)) {
						s /= 2;
						v = v * 2 / 3;
					}
					stopScroll();
					scrollToPosition(clampPosition(), false);
					startFling(0, s, v, true);
				}
			}
		}
		// While flinging, passes up to prepareLines items past the leading edge to onItemVisible,
		// once per new start index.
		if (isScrollerRunning() && prepareLines != 0) {
			final int steps = scroller.getFinalY() - scroller.getCurrY();
			if (steps != 0) {
				final int dir = steps < 0 ? -1 : 1;
				final int start = dir < 0 ? findItemIndex(getPosition()) - 1 : findItemIndex(getPosition() + getHeight()) + 1;
				if (lastPreparedIndex != start) {
					boolean prepare = true;
					for (OverlayView v : visibleViews) {
						// An item that already has a view is on screen and needs no preparing.
						if (v.offset == start) {
							prepare = false;
							break;
						}
					}
					if (prepare && getItemAt(start) != null) {
						int i = 0;
						while (i < prepareLines) {
							int idx = start + (i * dir);
							if (idx < 0 || idx >= items.size()) break;
							onItemVisible(idx);
							i++;
						}
					}
					lastPreparedIndex = start;
				}
			}
		}
		// Runs every frame so a list left out of bounds after the scroller ends returns to the
		// edge.
		startSpringBack();
		updateScrollBarVisibility();
	}

	/**
	 * A non-zero velocityY starts a physics fling. Otherwise dist pixels are scrolled over
	 * duration ms. Either way MSG_UPDATE_SCROLL drives the first frame.
	 */
	private void startFling(int velocityY, int dist, int duration, boolean springBack) {
		if (velocityY != 0) {
			// While out of bounds, a spring-back takes priority over the fling.
			if (startSpringBack()) return;
			int h = getListHeight();
			// Limits extend one list height past each end. updateScroll cuts the fling short once
			// it leaves bounds.
			scroller.fling(0, getPosition(), 0, velocityY, 0, 0, -h, getListHeight() - getHeight() + h);
			handler.sendEmptyMessage(ScrollWindowHandler.MSG_UPDATE_SCROLL);
			scrollerRunning = true;
			onFlingStart();
		} else if (dist != 0) {
			scroller.startScroll(0, scrollPosition, 0, dist, duration);
			handler.sendEmptyMessage(ScrollWindowHandler.MSG_UPDATE_SCROLL);
			scrollerRunning = true;
			snapBack = springBack;
			onFlingStart();
		}
	}

	/*
	 * Returns true if the current scroll position is out of bounds. The
	 * upper bound is zero, the lower is the list height minus the
	 * view height.
	 */
	private boolean isOutOfBounds() {
		return scrollPosition < 0 || scrollPosition > Math.max(0, getListHeight() - getHeight());
	}

	/*
	 * Updates the cumulative heights of each item, and sets the content height
	 * based upon the resulting position of the last item.
	 */
	private void updateItemOffsets() {
		// Tops are running sums, so heights 40, 60, 30 give tops 0, 40, 100 and contentHeight 130.
		int count = getItemsCount();
		int total = 0;
		for (int i = 0; i < count; i++) {
			BaseListItem item = items.get(i);
			item.top = total;
			total += item.height;
		}
		contentHeight = total;
		if (scrollBar != null) scrollBar.setHeight(contentHeight);
	}

	/**
	 * Clamps the current scroll position between the upper bound of 0, and the lower
	 * bound of the list height minus the height of the view.
	 *
	 * @return The clamped value.
	 */
	private int clampPosition() {
		return Math.min(Math.max(0, scrollPosition), Math.max(0, getListHeight() - getHeight()));
	}

	/**
	 * By default, returns the item's height.
	 */
	public int measureItem(BaseListItem item, boolean forceUpdate) {
		return item == null ? 0 : item.getHeight();
	}

	public int getExtraOffset(boolean top, boolean bottom) {
		return 0;
	}

	public abstract void onReset();

	/**
	 * Scrolls to the item at the specified index.
	 *
	 * @param index        The index of the item to scroll to, or -1.
	 * @param next         If the specified item is not enabled, searches forward first for an enabled one.
	 * @param hierarchical Also brings the disabled items directly above into view.
	 */
	public void scrollToItem(int index, boolean next, boolean hierarchical) {
		// Any exception is logged and swallowed, leaving the position wherever it had reached.
		try {
			// Below -1 counts as -1, which selects the first item. Indices past the end select the
			// last.
			int targetIndex = index < -1 ? -1 : index;
			stopScroll();
			int itemToShow;
			if (items.isEmpty()) {
				itemToShow = -1;
				targetIndex = -1;
			} else {
				itemToShow = targetIndex == -1 ? 0 : targetIndex >= getItemsCount() ? items.size() - 1 : targetIndex;
				// Picks the nearest enabled item, searching forward first when next is set and
				// backward first otherwise. If none is enabled, the list goes to the top.
				if (next) {
					while (!items.get(itemToShow).enabled && itemToShow + 1 < getItemsCount())
						itemToShow++;
					while (!items.get(itemToShow).enabled && itemToShow > 0)
						itemToShow--;
				} else {
					while (!items.get(itemToShow).enabled && itemToShow > 0)
						itemToShow--;
					while (!items.get(itemToShow).enabled && itemToShow + 1 < getItemsCount())
						itemToShow++;
				}
				targetIndex = itemToShow;
				itemToShow = items.get(itemToShow).enabled ? itemToShow : -1;
			}
			if (itemToShow == -1) {
				scrollToPosition(0, true);
			} else {
				// Also brings into view the run of disabled items directly above the target.
				while (hierarchical && targetIndex > 0) {
					int idx = targetIndex - 1;
					if (!items.get(idx).enabled) targetIndex = idx;
					else break;
				}
				// Once laid out, scrolls just far enough to show the item's bottom. Before the
				// first layout only the target's top is aligned.
				if (viewSize.second != 0) {
					if (items.get(itemToShow).top + items.get(itemToShow).height > scrollPosition + getHeight()) {
						scrollToPosition(items.get(itemToShow).top + items.get(itemToShow).height - getHeight(), true);
					} else scrollToPosition(scrollPosition, true);
				} else scrollToPosition(items.get(targetIndex).top, true);
				// The top check comes last so it wins when the item is taller than the view.
				if (items.get(targetIndex).top < scrollPosition)
					scrollToPosition(items.get(targetIndex).top, true);
				// Leaves room above equal to the parent item's height.
				if (targetIndex == itemToShow && keepParentVisible && items.get(targetIndex).parentIndex != -1) {
					int pos = items.get(targetIndex).top - items.get(items.get(targetIndex).parentIndex).height;
					if (scrollPosition > pos) scrollToPosition(pos, true);
				}
			}
			invalidateItem(itemToShow);
		} catch (Exception e) {
			LevelLogger.error("ScrollWindow", "read item properties is null");
		}
	}

	public abstract void drawOverlay(Canvas canvas);

	/*
	 * Touch hooks called by the GestureHandler. y offsets are relative to the item's top.
	 */

	/** True when flinging an item, until the fling has stopped. */
	boolean flinging;

	/** Shows the item as pressed. */
	public void pressItem(int index) {}

	/** @return whether a single tap has an action of its own that a double tap must not hide */
	public boolean hasTapAction() { return false; }

	public boolean isDoubleTapEnabled() { return false; }

	/** @return whether the tap on the pressed item was taken */
	public boolean handleTap(boolean doubleTap) { return false; }

	/** @return the delay before the drag acts on the item under the finger, 0 for none */
	public long dragOver(int index, int x, int offset) { return 0; }

	/** @return whether a sideways fling can go that way */
	public boolean canFling(boolean left) { return false; }

	/** @return how long the item's fling animation runs, in milliseconds */
	public int getFlingDelay(boolean left, boolean forced) { return 0; }

	/** @return whether the item can be flung sideways */
	public boolean canFlingItem(int index) { return false; }

	/** @return the distance that a fling of the item that way must cover */
	public int getFlingThreshold(BaseListItem item, boolean left) { return 0; }

	/** Moves the flung item sideways by offset. */
	public void setFlingOffset(int offset) {}

	/** The fling completes that way and its action runs. */
	public void commitFling(boolean left) {}

	public void onFlingStopped() {}

	/** The touch is no longer followed. */
	public void onTrackingStopped() {}

	/**
	 * Draws an item into the canvas of an action panel.
	 *
	 * @param canvas The View's Canvas.
	 * @param view   The action panel being drawn.
	 * @param offset Offset passed by the panel.
	 * @param item   The index of the item to draw.
	 * @param height The height of the item.
	 */
	public abstract void drawItem(Canvas canvas, ActionPanel view, int offset, int item, int height);

	/*
	 * Replaces the list of items; if resetList is true, scrolls back to the top.
	 */
	public void setItems(ArrayList<BaseListItem> list, boolean resetList, boolean keepParentVisible) {
		if (resetList) {
			positionItem = 0;
			scrollToPosition(0, false);
		}
		// Must be read before items is replaced.
		boolean noItems = resetList || items.isEmpty();
		// The list is stored by reference. Later changes to it bypass updateItemOffsets.
		items = list;
		this.keepParentVisible = keepParentVisible;
		updateItemOffsets();
		checkSizeChanged();
		recycleViews();
		invalidateItem(-1);
		stopScroll();
		// For a fresh or previously empty list the position is clamped at once. Otherwise a list
		// that shrank below the position animates back over 750 ms.
		int overscroll = noItems ? 0 : clampPosition() - scrollPosition;
		if (overscroll == 0) scrollToPosition(scrollPosition, false);
		else startFling(0, overscroll, 750, true);
		onLayoutChanged();
		touchHandler.stopFling();
	}

	@Override
	public void onLifecycleEvent(LifecycleEvent state) {
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		destroyDrawingCache();
		invalidate();
	}

	public boolean canSelectItem(int index) {
		return false;
	}

	public abstract boolean onItemTouch(int index, int offset);

	public abstract boolean onItemAction(int index, int action, int offset);

	/**
	 * Directly moves the scroller to the specified position, clamping between the
	 * ranges of 0 and the height of the list minus the height of
	 * the view. Returns true if the position was changed.
	 *
	 * @param pos              The position to scroll to.
	 * @param exceedVisibleBox Allow the list to scroll out of bounds by half the view height.
	 */
	public boolean scrollToPosition(int pos, boolean exceedVisibleBox) {
		boolean setPos = false;
		final int height = Math.max(0, getHeight());
		// exceedVisibleBox allows half the view height past either end, so view 800 with list 2000
		// gives a range of -400..1600.
		int overscrollBounds = exceedVisibleBox ? height >> 1 : 0;
		int maxOffset = Math.max(0, getListHeight() - height);
		int smin = -overscrollBounds;
		int smax = overscrollBounds + maxOffset;
		int offset = Math.min(Math.max(smin, pos), smax);
		// Listeners, the scroll bar and invalidate are touched only when the clamped offset
		// actually differs.
		if (offset != scrollPosition) {
			scrollPosition = offset;
			onLayoutChanged();
			if (scrollBar != null) scrollBar.setPosition(scrollPosition);
			invalidate();
			setPos = true;
		}
		return setPos;
	}

	public boolean handleTouch(MotionEvent event) {
		// Obtained on the first event of a gesture and recycled after up or cancel.
		if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchHandler.onDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			touchHandler.onMove(event);
			break;
		case MotionEvent.ACTION_UP:
			touchHandler.onUp(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			touchHandler.onCancel(event);
			break;
		}
		if (event.getAction() == MotionEvent.ACTION_UP ||
				event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
		}
		// Always false; onTouchEvent returns true on its own.
		return false;
	}

	public abstract long getItemId(int item, int offsetX, int offsetY);

	public void onLayoutChanged() {
	}

	public void onItemSelected(int item) {
	}

	/**
	 * Sets the state of the specified item.
	 *
	 * @param item  The item to be updated.
	 * @param state The new item state.
	 */
	public abstract void setItemState(int item, int state);

	public abstract boolean onToggle(boolean state);

	public boolean canScroll() {
		return true;
	}

	public boolean isLocked(boolean forTouch) {
		return false;
	}

	public void onItemVisible(int item) {
	}

	public void onScrollBarUpdate(int pos, int total, int visible) {
		if (scrollBar != null && scrollBar.setLayout(pos, total, visible)) requestLayout();
	}

	public abstract void onDataSetChanged();

	protected void invalidateItem(int item) {
		if (item < 0 || item >= items.size())
			for (OverlayView v : visibleViews) v.invalidate();
		else
			for (OverlayView v : visibleViews)
				if (v.offset == item) v.invalidate();
		if (item < 0 || item >= items.size()) invalidate();
	}

	public void onEnabledChanged(boolean state) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawOverlay(canvas);
	}

	@Override
	public void dispatchWindowVisibilityChanged(int visibility) {
		if (visibility != View.VISIBLE) {
			stopScroll();
			clearViews();
		}
		super.dispatchWindowVisibilityChanged(visibility);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		updateScroll();
	}

	/**
	 * Binary search over ascending tops for the item whose [top, top+height) holds position, else
	 * -1. With tops 0, 40, 100 and heights 40, 60, 30, position 50 gives 1 and 130 gives -1.
	 */
	public int findItemIndex(int position) {
		int index = -1;
		if (items.isEmpty()) return index;
		int first = 0;
		int last = items.size() - 1;
		int mid = (first + last) >> 1;
		while (last != first) {
			BaseListItem item = items.get(mid);
			if (item.top > position) last = mid;
			else if (item.top < position) first = mid + 1;
			else break;
			mid = (first + last) >> 1;
		}
		if (mid >= 0 && mid < items.size()) {
			// The search can stop one past the containing item, so it steps back once.
			if (items.get(mid).top > position && mid != 0) mid--;
			BaseListItem item = items.get(mid);
			if (position < item.top || position >= item.top + item.height) mid = -1;
			index = mid;
		}
		return index;
	}

	public abstract void onUpdate();

	public BaseListItem getItemAt(int index) {
		return index < 0 || index >= items.size() ? null : items.get(index);
	}

	public void onScrollEnd() {
	}

	public boolean hasPendingAnimation() {
		return false;
	}

	public ArrayList<BaseListItem> getItems() {
		return items;
	}

	public int getItemsCount() {
		return items.size();
	}

	public int getListHeight() {
		return contentHeight;
	}

	public int getPosition() {
		return scrollPosition;
	}

	public int getPositionItem() {
		return positionItem;
	}

	public ScrollThumbView getScrollBar() {
		return scrollBar;
	}

	public void scrollToTop() {
		stopScroll();
		scrollToPosition(0, false);
	}

	/**
	 * Sticky flag. It is set once a non-snapback fling's target, clamped to bounds and capped at
	 * the list height, lies more than 1.5 view heights from its start.
	 */
	public boolean isOverscrollActive() {
		if (overscrollActive) return true;
		int h = getHeight();
		if (!snapBack && !scroller.isFinished()) {
			int out = Math.min(getListHeight(),
			                   Math.abs(Math.max(0, Math.min(getListHeight() - h, scroller.getFinalY())) - scroller.getStartY()));
			if (out > h * 3 / 2) overscrollActive = true;
		}
		return overscrollActive;
	}

	public boolean hasScrollBar() {
		return scrollBar != null;
	}

	public void invalidateItems() {
		invalidateItem(-1);
	}

	/**
	 * Hides all visible item views and moves them to the recycler.
	 */
	void recycleViews() {
		for (OverlayView v : visibleViews) {
			v.setVisibility(View.INVISIBLE);
			recycledViews.add(v);
		}
		visibleViews.clear();
	}

	/**
	 * Returns true if the scroller is running
	 * and the remaining distance is longer than 2/3 the view.
	 */
	public boolean isFastScroll() {
		if (!isScrollerRunning()) return false;
		return Math.abs(scroller.getFinalY() - scroller.getCurrY()) > getHeight() * 2 / 3;
	}

	/**
	 * Returns true if the list window is moving, either from
	 * dragging or scrolling.
	 */
	public boolean isMoving() {
		return isDragging() || isScrollerRunning();
	}

	/**
	 * Stops the scroller, if it is running.
	 * Returns true if it was stopped.
	 */
	public boolean stopScroll() {
		if (scrollerRunning) {
			scrollerRunning = false;
			// Checked after scrollerRunning is cleared, so isMoving reflects only dragging.
			if (!isMoving() && (snapBack || !isOutOfBounds())) overscrollActive = false;
			snapBack = false;
			scroller.forceFinished(true);
			// One more update applies the final position and lets a spring-back start.
			handler.sendEmptyMessage(ScrollWindowHandler.MSG_UPDATE_SCROLL);
			touchHandler.cancel();
			onScrollCancel();
			invalidate();
			return true;
		} else return false;
	}

	/**
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow() {
		AppHelper.addListener(this);
		super.onAttachedToWindow();
	}

	/**
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		AppHelper.removeListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Item views are placed at draw time, so every invalidating scroll change repositions
		// them.
		layoutItems();
	}

	/**
	 * @see android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed by layoutItems; only the scroll bar is laid out here, against the
		// right edge.
		if (scrollBar != null)
			scrollBar.layout(r - scrollBar.getScrollerWidth(), t, r, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleTouch(event);
		return true;
	}

	/*
	 * Called when the user initiates a drag to move the list contents.
	 */
	protected void onDragStart() {
	}

	/*
	 * Called when a drag motion has completed, before a possible fling.
	 */
	protected void onDragEnd() {
	}

	/*
	 * Called when the scroller is started.
	 */
	protected void onFlingStart() {
	}

	/*
	 * Called when the scroller is stopped.
	 */
	protected void onScrollCancel() {
	}

	/**
	 * Sets the number of item views to prepare when the
	 * list is scrolled.
	 *
	 * @param amount Number of views, negative values count as 0.
	 */
	public void setPrepareLines(int amount) {
		prepareLines = Math.max(0, amount);
	}

	public void setScrollBar(ScrollThumbView view) {
		if (scrollBar != null) {
			scrollBar.clearAnimation();
			scrollBar.setVisibility(View.INVISIBLE);
		}
		scrollBar = view;
		if (scrollBar != null) {
			scrollBar.setVisibility(View.INVISIBLE);
		}
	}

	public void setScrollingSpeed(ScrollSpeed2 speed) {
		scrollingSpeed = speed;
	}

	public void setStaticList(boolean state) {
		staticList = state;
	}

	@Override
	public void setVisibility(int visibility) {
		if (visibility != getVisibility()) touchHandler.stopFling();
		super.setVisibility(visibility);
		if (visibility != VISIBLE) {
			stopScroll();
			clearViews();
		} else {
			if (!deferLayout) scheduleLayout();
		}
	}

	public boolean isScrolling() {
		return isMoving() || isOutOfBounds();
	}

	public void scheduleLayout() {
		// Removing pending messages first coalesces repeated requests into one layout.
		handler.removeMessages(ScrollWindowHandler.MSG_LAYOUT_ITEMS);
		handler.sendMessage(Message.obtain(handler, ScrollWindowHandler.MSG_LAYOUT_ITEMS));
	}

	public void clearViews() {
		for (OverlayView v : visibleViews) removeView(v);
		visibleViews.clear();
		for (OverlayView v : recycledViews) removeView(v);
		recycledViews.clear();
	}

	public void updateScrollBarVisibility() {
		if (!hasScrollBar() || scrollBar == null) return;
		boolean showBar = isScrolling();
		if ((scrollBar.getVisibility() == VISIBLE) != (showBar)) {
			scrollBar.clearAnimation();
			scrollBar.setVisibility(showBar ? VISIBLE : INVISIBLE);
			if (!showBar) {
				// The fade-out begins 150 ms after the bar is set invisible.
				Animation a = AppHelper.loadAnimation(android.R.anim.fade_out);
				a.setStartOffset(150);
				scrollBar.startAnimation(a);
			}
		}
	}
}
