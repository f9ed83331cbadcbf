/*
 * Abstract vertical list view that stacks typed items, scrolls them by drag, fling and bounce, and
 * recycles child cell views. position is the list coordinate at the view's top.
 * updateVisibleItems, run from onDraw and message 2, binds cells for the rows overlapping the view
 * plus prepareLines rows around them. Touch events go to the Stylus, which calls back
 * onStylusStateChanged to start drags and flings. Scroll animations run on an
 * OverScrollerAndroid16 stepped by advanceScroll from draw and message 1. One Handler serves both
 * this view and the Stylus, so their message codes must stay distinct.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class ScrollGridView extends FrameLayout implements AppHelper$ActivityListener {

	// User interface constants
	public static final long tapTimeout = ViewConfiguration.getTapTimeout();
	/**
	 * Twice the tap timeout, not the platform double-tap timeout.
	 */
	public static final long doubleTapTimeout = ViewConfiguration.getTapTimeout() * 2;
	public static final long pressTimeout = tapTimeout * 3 / 2;
	/**
	 * Double the platform slop; a move must exceed it before a drag or an item swipe starts.
	 */
	private static final int touchSlop = ViewConfiguration.get(AppHelper.getContext()).getScaledTouchSlop() * 2;
	/**
	 * Compared with the fling velocity in pixels per second; e.g. density 2 gives (int) 100.5 =
	 * 100.
	 */
	private static final int minFlingDistance = (int) (50 * Screen.getMetrics().density + 0.5f);
	/**
	 * Velocity cap in pixels per second; density 2 gives 16000.
	 */
	private static final int maxFlingVelocity = (int) (8000 * Screen.getMetrics().density + 0.5f);

	// Handler messages handled by the view itself
	private static final int MSG_ADVANCE_SCROLL = 1;
	private static final int MSG_UPDATE_VISIBLE = 2;
	private static final int MSG_INVALIDATE_ITEM = 11;

	// List items
	private HashMap<Enum<?>, ArrayList<Pair<Integer, Integer>>> itemRanges;
	private ArrayList<ScrollGridView$Item> items = new ArrayList<ScrollGridView$Item>();
	/**
	 * Sum of all item sizes, set by recalculateOffsets.
	 */
	int listHeight;

	// List position
	int position;
	/**
	 * Index of the item containing position, kept between calls so updateVisibleItems can walk to
	 * the new one instead of searching.
	 */
	private int positionItem;

	// View parameters
	private Pair<Integer, Integer> viewSize = Pair.create(0, 0);
	private boolean fixedLayout;
	private boolean transparencyEnabled;

	// Scrolling
	private OverScrollerAndroid16 scroller;
	private ScrollWindowScrollerSimple scrollBar;

	// Scroll state
	private boolean animating;
	private boolean dragging;
	/**
	 * True during a horizontal swipe on an item; Stylus.cancelFling clears it.
	 */
	boolean stylusDragging;
	/**
	 * True when the running animation returns the list into bounds rather than flinging.
	 */
	private boolean bouncing;

	// Touch movement
	private int touchStartX;
	private int touchStartY;
	private VelocityTracker velocityTracker;

	//Item touches
	final ScrollGridView$Stylus stylus = new ScrollGridView$Stylus(this);

	// User settings
	private ScrollGridView$Speed scrollingSpeed = ScrollGridView$Speed.NORMAL;
	private boolean scrollEnabled = true;
	private boolean bounceEnabled = true;
	private boolean staticList;
	private boolean momentum;
	private boolean blockScroll;

	// Items recycler
	private int prepareLines = 4;
	/**
	 * Cells bound to an item and range; recycledCache holds hidden cells kept for reuse by exact
	 * width and height.
	 */
	private LinkedList<ScrollGridView$ItemViewCache> visibleCache = new LinkedList<ScrollGridView$ItemViewCache>();
	private LinkedList<ScrollGridView$ItemViewCache> recycledCache = new LinkedList<ScrollGridView$ItemViewCache>();

	/**
	 * Codes 1, 2 and 11 serve this view; the others drive Stylus timers.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADVANCE_SCROLL:
				advanceScroll();
				break;
			case MSG_UPDATE_VISIBLE:
				updateVisibleItems(0);
				break;
			case 5:
				stylus.startStylusScroll();
				break;
			case 6:
				stylus.cancelTap();
				break;
			case 7:
				stylus.handleDragHold();
				break;
			case 8:
				stylus.dispatchScrollStep(false);
				break;
			case 9:
				stylus.endLongPress();
				break;
			case 10:
				stylus.handleLongPress();
				break;
			case MSG_INVALIDATE_ITEM:
				// obj must be an Integer item index; -1 or any out-of-range value redraws
				// everything.
				invalidateItem((Integer) msg.obj);
				break;
			case 12:
				stylus.startPending();
				break;
			case 13:
				stylus.resetState();
				break;
			case 14:
				stylus.scheduleFlingEnd();
				break;
			case 15:
				stylus.cancelFling();
				break;
			case 16:
				stylus.scheduleFlingMessage(false);
				break;
			default:
				break;
			}
		}
	};

	public int getHeaderOffset(boolean bottom, boolean scroll) {
		return 0;
	}

	public abstract ScrollGridView$ItemViewCache createItemView(int index, int subIndex);

	public abstract void onScrollStart();

	public abstract void onScrollEnd();

	public void onDragState(boolean bottom) {
	}

	public abstract void onItemLongPress(int stylusX, int itemY);

	public abstract boolean onItemTouch(int index, int stylusX, int itemY);

	public void onAnimationEnd() {
	}

	public abstract boolean scrollStep(boolean onceOnly);

	public boolean canScrollToItem(int index) {
		return false;
	}

	public abstract boolean canStartDrag(int stylusX, int stylusY);

	public abstract long getScrollDuration(int index, int stylusX, int itemY);

	public abstract void onItemsChanged();

	protected void onDragStart() {
	}

	protected void onFlingStart() {
	}

	public void onPositionChanged(int delta) {
	}

	public void onPositionChanged() {
	}

	public boolean canFling() {
		return false;
	}

	public boolean isFlingEnabled() {
		return true;
	}

	public boolean canScrollBy(boolean bottom) {
		return false;
	}

	/**
	 * Binary search over offsets, which rise with the index because recalculateOffsets builds them
	 * cumulatively, then a check that y lies inside the found item. Returns -1 for an empty list
	 * or for y outside 0 to listHeight. E.g. offsets 0, 100, 150 with sizes 100, 50, 100 and y
	 * 120: middle 1 (offset 100 < 120) moves left to 2 and ends, offset 150 > 120 steps back to 1,
	 * and 120 lies in [100, 150), so 1.
	 */
	public int findItemAt(int y) {
		int position = -1;
		if (!items.isEmpty()) {
			int left = 0;
			int right = items.size() - 1;
			ScrollGridView$Item item;
			int middle = (left + right) >> 1;
			while (right != left) {
				item = items.get(middle);
				if (item.offset > y) {
					right = middle;
				} else if (item.offset < y) {
					left = middle + 1;
				} else {
					break;
				}
				middle = (left + right) >> 1;
			}
			if (middle >= 0 && middle < items.size()) {
				if (items.get(middle).offset > y && middle != 0) {
					middle--;
				}
				item = items.get(middle);
				position = (y >= item.offset && y < item.offset + item.size) ? middle : -1;
			}
		}
		return position;
	}

	public boolean hasScrollBar() {
		return (scrollBar != null);
	}

	public boolean isScrolling() {
		return (isDragging() || isAnimating());
	}

	public boolean needsScrollBar() {
		return isScrolling() || isOutOfBounds();
	}

	public void resetScroll() {
		stopScroll();
		scrollToPosition(0, false);
	}

	public void setBlockScroll(boolean flag) {
		blockScroll = flag;
	}

	public void setBounceEnabled(boolean enabled) {
		bounceEnabled = enabled;
	}

	public void setStylusEnabled(boolean enabled) {
		stylus.setEnabled(enabled);
	}

	public void setPrepareLines(int lines) {
		prepareLines = Math.max(0, lines);
	}

	public void setStaticList(boolean staticList) {
		this.staticList = staticList;
	}

	public void setTransparencyEnable(boolean enabled) {
		transparencyEnabled = enabled;
	}

	public void invalidateAll() {
		invalidateItem(-1);
	}

	/**
	 * An out-of-range index, such as -1 from invalidateAll, redraws every bound cell and the view
	 * itself. A valid index redraws only the cells bound to it, one per column range.
	 */
	protected void invalidateItem(int i) {
		if (i < 0 || i >= items.size()) {
			for (ScrollGridView$ItemViewCache cache : visibleCache) {
				cache.invalidate();
			}
			invalidate();
		} else {
			for (ScrollGridView$ItemViewCache cache : visibleCache) {
				if (cache.itemIndex == i) {
					cache.invalidate();
				}
			}
		}
	}

	private boolean isDragging()
	{
		return dragging;
	}
	private boolean isAnimating()
	{
		return animating;
	}

	// Current position limited to the list bounds
	private int getClampedPosition() {
		// E.g. listHeight 1000 and height 400 allow 0 to 600; a list shorter than the view allows
		// only 0.
		return Math.min(Math.max(0, position), Math.max(0, getListHeight() - getHeight()));
	}

	/**
	 * Clamps y to [-M, max + M], where M is half the height when stylusBounce allows overscroll
	 * and 0 otherwise. It returns whether the position changed. E.g. height 400, listHeight 1000
	 * and bounce give -200 to 800, so y 900 becomes 800. The invalidate leads to onDraw, which
	 * re-lays the cells.
	 */
	public boolean scrollToPosition(int y, boolean stylusBounce) {
		boolean result = false;
		int H = Math.max(0, getHeight());
		int M = stylusBounce ? H >> 1 : 0;
		int max = Math.max(0, getListHeight() - H);
		int min = Math.max(-M, y);
		min = Math.min(min, max + M);
		if (min != position) {
			position = min;
			onPositionChanged();
			if (scrollBar != null) {
				scrollBar.setPosition(position);
			}
			invalidate();
			result = true;
		}
		return result;
	}

	/**
	 * Must run whenever items or their sizes change, before findItemAt or any layout relies on
	 * offsets.
	 */
	private void recalculateOffsets() {
		int itemOffset = 0;
		for (int i = 0, e = items.size(); i < e; i++) {
			ScrollGridView$Item item = items.get(i);
			item.offset = itemOffset;
			itemOffset += item.size;
		}
		listHeight = itemOffset;
		if (scrollBar != null) {
			scrollBar.setHeight(listHeight);
		}
	}

	/**
	 * Cells stay attached as children and keep their binding until a later layoutItem rebinds
	 * them.
	 */
	void recycleVisibleItems() {
		for (ScrollGridView$ItemViewCache view : visibleCache) {
			view.setVisibility(INVISIBLE);
			recycledCache.add(view);
		}
		visibleCache.clear();
	}

	private boolean isOutOfBounds() {
		return (position < 0 || position > Math.max(0, getListHeight() - getHeight()));
	}

	/**
	 * Zero sizes are ignored; a real change drops all cells, since recycled cells are reused only
	 * at the exact same size.
	 */
	private void updateSize() {
		int W = getWidth();
		int H = getHeight();
		if (W == 0 || H == 0 || (W == viewSize.first && H == viewSize.second)) {
			return;
		}
		recycleAllItems();
		viewSize = Pair.create(W, H);
	}

	/**
	 * Gives each column range of the item one cell: a cell already bound to it, else a recycled
	 * cell of the same size, else a new one from createItemView. The cell is then moved to the
	 * item's offset relative to position. Indexes without an item get placeholders: -1 sits half a
	 * view height above the list, 0 on an empty list fills the view, and any other index sits at
	 * the list end with half the view height.
	 */
	private void layoutItem(int itemIndex, boolean visible) {
		ScrollGridView$Item item = getItemAt(itemIndex);
		ArrayList<Pair<Integer, Integer>> typeItems = item == null ? null : itemRanges.get(item.type);
		int rangesCount = typeItems == null ? 1 : typeItems.size();
		for (int j = 0; j < rangesCount; j++) {
			Pair<Integer, Integer> pair = (typeItems == null ? null : typeItems.get(j));
			int left = (pair == null ? 0 : pair.first);
			int rightBound = (pair == null ? getWidth() : pair.second);
			int width = rightBound - left;
			ScrollGridView$ItemViewCache row = null;
			ScrollGridView$ItemViewCache view;
			for (ScrollGridView$ItemViewCache cache : visibleCache) {
				if (itemIndex == cache.itemIndex && j == cache.subItemIndex) {
					row = cache;
					break;
				}
			}
			if (null == row) {
				int height = item == null ? (items.isEmpty() && itemIndex == 0 ? getHeight() : getHeight() / 2) : item.getSize();
				view = null;
				for (Iterator<ScrollGridView$ItemViewCache> i = recycledCache.iterator(); i.hasNext();) {
					view = i.next();
					if (view.getHeight() == height && view.getWidth() == width) {
						break;
					}
					view = null;
				}
				if (null == view) {
					view = createItemView(itemIndex, j);
					if (null == view) {
						// A null cell from createItemView leaves this range empty.
						continue;
					}
					addView(view, visibleCache.size());
					// The cell is laid out at the origin; the relative offsets below then place
					// it.
					view.layout(0, 0, width, height);
				} else {
					recycledCache.remove(view);
				}
				view.bind(itemIndex, j);
				visibleCache.add(view);
				view.onBind();
			} else {
				view = row;
			}
			int y = 0;
			if (null == item) {
				if (itemIndex == -1) {
					y = -getHeight() / 2;
				} else if (itemIndex == 0) {
					y = 0;
				} else {
					y = listHeight;
				}
			} else {
				y = item.getOffset();
			}
			// offsetTopAndBottom moves relative to the current top, so that top is subtracted;
			// e.g. offset 300, position 250 and top 40 move it by 10 to land at 50.
			view.offsetTopAndBottom(y - position - view.getTop());
			view.offsetLeftAndRight(left - view.getLeft());
			view.setVisibility(visible ? VISIBLE : INVISIBLE);
		}
	}

	/**
	 * offset is the number of extra rows, laid out hidden on each side of the visible ones. Cells
	 * outside that widened range are unbound, then removed or kept hidden for reuse.
	 */
	private void updateVisibleItems(int offset) {
		int H = getHeight();
		int itemsCount = items.size();
		if (itemsCount == 0) {
			positionItem = -1;
		} else if (position <= 0) {
			positionItem = 0;
		} else {
			itemsCount--;
			positionItem = Math.max(0, Math.min(positionItem, itemsCount));
			ScrollGridView$Item item = items.get(positionItem);
			// Walks forward or back from the previous positionItem, so small scrolls cost only a
			// few steps.
			while (position >= item.offset + item.size && positionItem < itemsCount) {
				item = items.get(++positionItem);
			}
			while (position < item.offset && positionItem > 0) {
				item = items.get(--positionItem);
			}
			itemsCount++;
		}
		int firstIndex = getFirstVisibleIndex();
		int itemCount = countItems();
		// With position below 0 and the default getFirstVisibleIndex of -1, the range starts at
		// the top placeholder -1.
		int scrollingItem = Math.max(firstIndex, position < 0 ? -1 : positionItem);
		// The end may reach countItems, which is the bottom placeholder index.
		int lastVisibleItem = Math.min(itemCount, scrollingItem + 1);
		if (itemsCount > 0) {
			ScrollGridView$Item item = getItemAt(lastVisibleItem);
			int listBottom = H + position;
			while (lastVisibleItem < itemCount && item != null) {
				if (item.getOffset() + item.getSize() >= listBottom) {
					break;
				}
				item = getItemAt(++lastVisibleItem);
			}
		}
		int firstItem = Math.max(firstIndex, scrollingItem - offset);
		int lastItem = Math.min(itemCount, lastVisibleItem + offset);
		for (Iterator<ScrollGridView$ItemViewCache> i = visibleCache.iterator(); i.hasNext();) {
			ScrollGridView$ItemViewCache view = i.next();
			if (view.itemIndex < firstItem || view.itemIndex > lastItem) {
				i.remove();
				view.onUnbind();
				// Keeps recycled cells to about half the bound count; e.g. 5 still bound and 6
				// recycled remove this cell.
				if (recycledCache.size() > visibleCache.size() >> 1) {
					removeView(view);
				} else {
					view.setVisibility(INVISIBLE);
					recycledCache.add(view);
				}
			}
		}
		for (int i = scrollingItem; i <= lastVisibleItem; i++) {
			layoutItem(i, true);
		}
		if (offset != 0) {
			for (int i = scrollingItem - 1; i >= firstItem; i--) {
				layoutItem(i, false);
			}
			for (int i = lastVisibleItem + 1; i <= lastItem; i++) {
				layoutItem(i, false);
			}
		}
	}

	/**
	 * Default -1 lets the top placeholder appear when the list is pulled past its start.
	 */
	public int getFirstVisibleIndex() {
		return -1;
	}

	public int countItems() {
		return items.size();
	}

	public ArrayList<ScrollGridView$Item> getItems() {
		return items;
	}

	/**
	 * Replaces the items and column ranges, rebuilds offsets and drops every bound cell. With
	 * firstItem it jumps to the top first. Otherwise, when the old list was non-empty and the
	 * position no longer fits, it animates back over 750 ms; e.g. position 900 with a new maximum
	 * of 600 scrolls by -300.
	 */
	public void setItems(HashMap<Enum<?>, ArrayList<Pair<Integer, Integer>>> ranges, ArrayList<ScrollGridView$Item> list, boolean firstItem, boolean fixedLayout) {
		if (firstItem) {
			positionItem = 0;
			scrollToPosition(0, false);
		}
		boolean keepPosition = firstItem || items.isEmpty();
		items = list;
		this.fixedLayout = fixedLayout;
		itemRanges = ranges;
		recalculateOffsets();
		updateSize();
		recycleVisibleItems();
		invalidateItem(-1);
		stopScroll();
		final int positionDiff = keepPosition ? 0 : getClampedPosition() - position;
		if (positionDiff == 0) {
			// With keepPosition, this snaps an out-of-range position straight into bounds without
			// animation.
			scrollToPosition(position, false);
		} else {
			startScroll(0, positionDiff, 750, true);
		}
		onPositionChanged();
		stylus.cancelFling();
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

	/**
	 * Returns null outside the list, including the placeholder indexes -1 and the item count.
	 */
	public ScrollGridView$Item getItemAt(int i) {
		return (i >= 0 && i < items.size()) ? items.get(i) : null;
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
		// Disabling stops any animation and resets the stylus gesture.
		if (!scrollEnabled) {
			stopScroll();
			stopStylus();
		}
	}

	public void setScrollingSpeed(ScrollGridView$Speed speed) {
		scrollingSpeed = speed;
	}

	public void setScrollBar(ScrollWindowScrollerSimple scroller) {
		if (scrollBar != null) {
			scrollBar.clearAnimation();
			scrollBar.setVisibility(INVISIBLE);
		}
		// The new bar starts hidden until needsScrollBar asks for it.
		scrollBar = scroller;
		if (scrollBar != null) {
			scrollBar.setVisibility(View.INVISIBLE);
		}
	}

	public ScrollWindowScrollerSimple getScrollBar() {
		return scrollBar;
	}

	@Override
	public void onActivityStateChanged(boolean pause) {
		destroyDrawingCache();
		invalidate();
	}

	@Override
	public void onAppEvent(AppHelper$ActivityListener$AppEvent event) {
	}

	@Override
	protected void onAttachedToWindow() {
		AppHelper.addActivityListener((AppHelper$ActivityListener) this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		AppHelper.removeActivityListener(this);
		super.onDetachedFromWindow();
	}

	/**
	 * With scrolling disabled, only dragging is cleared. Down remembers the start, stops any
	 * animation, and keeps dragging only when bounce is allowed and an animation was caught, so a
	 * grabbed fling drags at once. Up hands a swipe to the Stylus fling check and turns a drag
	 * into a fling or a snap back. Move, while a tap is pending, may start a swipe on horizontal
	 * travel or a drag on vertical travel past touchSlop.
	 */
	final void onStylusStateChanged() {
		if (!scrollEnabled) {
			dragging = false;
			return;
		}
		switch (stylus.getState()) {
		case 1: // down
			touchStartX = stylus.touchX;
			touchStartY = stylus.touchY;
			dragging = bounceEnabled && (isAnimating());
			stopScroll();
			if (!bounceEnabled) {
				scrollToPosition(getClampedPosition(), false);
			}
			updateScrollBar();
			break;
		case 2: // up
			if (stylusDragging) {
				stylusDragging = false;
				stylus.scheduleFlingMessage(true);
			} else if (dragging) {
				dragging = false;
				onFlingStart();

				// Velocity in pixels per second, capped at maxFlingVelocity.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				float yVelocity = velocityTracker.getYVelocity();

				int flingVelocity;
				switch (scrollingSpeed) {
				case NORMAL:
					flingVelocity = flingVelocity = (int) (yVelocity / 1);
					break;
				default:
					flingVelocity = flingVelocity = (int) (yVelocity / 1);
					break;
				}
				// A fling needs the list in bounds and a speed above minFlingDistance; the
				// velocity is negated because a downward finger scrolls toward the top.
				if (!isOutOfBounds() && Math.abs(flingVelocity) > minFlingDistance) {
					startScroll(-flingVelocity, 0, 0, false);
				} else {
					momentum = false;
					stylus.abortGesture();
					startSnapBack();
					updateScrollBar();
					invalidate();
				}
			}
			break;
		case 3: // move
			if (stylus.isTapPending()) {
				if (!dragging && !stylusDragging && Math.abs(stylus.touchX - touchStartX) > touchSlop) {
					if (stylus.tryPressItem()) {
						stylusDragging = true;
					}
				}
				if (stylusDragging) {
					stylus.applyFling();
				}
				// A static list drags only when it is taller than the view.
				if (!stylusDragging && !dragging && (!staticList || (getListHeight() > getHeight())) && Math.abs(stylus.touchY - touchStartY) > touchSlop) {
					dragging = true;
					onDragStart();
					// Ending stylus tracking here stops tap and long-press timers once the list
					// drags.
					stylus.finishGesture();
					updateScrollBar();
				}
				if (dragging) {
					final int diffY = stylus.getDeltaY();
					// Past either end the list follows the finger at half speed; e.g. deltaY 20
					// moves it 10.
					scrollToPosition(position - (isOutOfBounds() ? diffY >> 1 : diffY), true);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handleTouch(ev);
		return true;
	}

	/**
	 * Returns true only when an animation was running. The queued message 1 lets advanceScroll
	 * start a snap back if the list stopped out of bounds.
	 */
	public boolean stopScroll() {
		boolean result = false;
		if (animating) {
			animating = false;
			if (!isScrolling() && (bouncing || !isOutOfBounds())) {
				momentum = false;
			}
			bouncing = false;
			scroller.forceFinished(true);
			handler.sendEmptyMessage(MSG_ADVANCE_SCROLL);
			stylus.abortGesture();

			onScrollFinished();
			invalidate();
			result = true;
		}
		return result;
	}

	protected void onScrollBegin() {
	}

	protected void onScrollFinished() {
	}

	/**
	 * Runs only when neither dragging nor animating and out of bounds, then animates to the
	 * nearest edge over 750 ms; e.g. position -120 moves 120, and position 700 with maximum 600
	 * moves -100.
	 */
	private boolean startSnapBack() {
		boolean snapBack = false;
		if (!isScrolling() && isOutOfBounds()) {
			int animationDistance = position < 0 ? -position : -(position - Math.max(0, getListHeight() - getHeight()));
			startScroll(0, animationDistance, 750, true);
			bouncing = true;
			snapBack = true;
		}
		return snapBack;
	}

	/**
	 * Steps the animation once per draw or message 1. Each frame moves only part of the way toward
	 * the scroller's current Y: two thirds before 200 ms and half after. E.g. position 100 and
	 * target 160 give 140, later 130. A fling that leaves the bounds is replaced by a bounce built
	 * from the remaining fling.
	 */
	final void advanceScroll() {
		if (animating) {
			if (!scroller.computeScrollOffset()) {
				stopScroll();
			} else {
				if (animating) {
					boolean moved = scrollToPosition(scroller.timePassed() > 200 ? (getPosition() + scroller.getCurrY()) / 2 : (getPosition() + scroller.getCurrY() * 2) / 3, true);
					if (!moved) {
						// Without movement no redraw follows to call draw, so message 1 keeps the
						// loop going.
						handler.sendEmptyMessage(MSG_ADVANCE_SCROLL);
					}

					if (!bouncing && isOutOfBounds()) {
						int maxMomentumsY = getHeight() / 6;
						int nextDurationY = (scroller.getDuration() - scroller.timePassed()) / 8;
						int nextMomentumY = (scroller.getFinalY() - scroller.getCurrY()) / 16;
						// Shrinks the bounce until it is at most 1.5 s and a sixth of the height;
						// e.g. 3000 ms and 300 px with height 600 become 2000/150, then 1333/75.
						while (nextDurationY > 1500 || Math.abs(nextMomentumY) > maxMomentumsY) {
							nextDurationY = nextDurationY * 2 / 3;
							nextMomentumY /= 2;
						}
						stopScroll();
						scrollToPosition(getClampedPosition(), false);
						startScroll(0, nextMomentumY, nextDurationY, true);
					}
				}
			}
		}
		// Runs every frame; once nothing else moves and the list sits out of bounds, a return
		// animation starts.
		startSnapBack();
		updateScrollBar();
	}

	/**
	 * A non-zero momentumX starts a fling from the current position, with limits one list height
	 * past each end, unless a snap back takes priority. Otherwise a non-zero momentumY scrolls
	 * that distance over durationY ms. Both zero start nothing.
	 */
	private void startScroll(int momentumX, int momentumY, int durationY, boolean bounce) {
		if (momentumX != 0) {
			if (!startSnapBack()) {
				int extra = getListHeight();
				scroller.fling(0, getPosition(), 0, momentumX, 0, 0, -extra, getListHeight() - getHeight() + extra);
				handler.sendEmptyMessage(MSG_ADVANCE_SCROLL);
				animating = true;
				onScrollBegin();
			}
		} else if (momentumY != 0) {
			scroller.startScroll(0, position, 0, momentumY, durationY);
			handler.sendEmptyMessage(MSG_ADVANCE_SCROLL);
			animating = true;
			bouncing = bounce;
			onScrollBegin();
		}
	}

	/**
	 * The velocity tracker lives for one gesture. It is created on the first event and fed every
	 * event. It is recycled only after the stylus has handled up or cancel, so the fling code in
	 * onStylusStateChanged can still read it.
	 */
	public void handleTouch(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
			stylus.onCancel(event);
			break;
		case MotionEvent.ACTION_DOWN:
			stylus.onDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			stylus.onMove(event);
			break;
		case MotionEvent.ACTION_UP:
			stylus.onUp(event);
			break;
		}
		if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Every draw rebinds cells, with prepareLines hidden rows on each side.
		updateVisibleItems(prepareLines);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (scrollBar != null) {
			// Only the scroll bar is placed here, at the right edge; layoutItem positions the
			// cells.
			scrollBar.layout(r - scrollBar.getScrollerWidth(), t, r, b);
		}
	}

	public ScrollGridView(Context context) {
		super(context);
		// FrameLayout skips onDraw by default, and onDraw drives cell layout here.
		setWillNotDraw(false);

		scroller = new OverScrollerAndroid16(getContext());
		setScrollingSpeed(ScrollGridView$Speed.NORMAL);
		AppHelper.addActivityListener((AppHelper$ActivityListener) this);
	}

	/**
	 * Unbinds and removes every cell, bound or recycled, so the next draw creates fresh ones.
	 */
	public void recycleAllItems() {
		for (ScrollGridView$ItemViewCache row : visibleCache) {
			row.onUnbind();
			removeView(row);
		}
		visibleCache.clear();
		for (ScrollGridView$ItemViewCache row : recycledCache) {
			removeView(row);
		}
		recycledCache.clear();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawOverlay(canvas);
	}

	@Override
	public void dispatchWindowVisibilityChanged(int visibility) {
		if (visibility != View.VISIBLE) {
			// A hidden window stops scrolling and drops all cells.
			stopScroll();
			recycleAllItems();
		}
		super.dispatchWindowVisibilityChanged(visibility);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Advancing after each draw keeps the scroll animation stepping frame by frame.
		advanceScroll();
	}

	public void drawOverlay(Canvas canvas) {
	}

	public void scheduleScrollUpdate() {
		// Removing first merges repeated requests into one pending message 2.
		handler.removeMessages(MSG_UPDATE_VISIBLE);
		handler.sendEmptyMessage(MSG_UPDATE_VISIBLE);
	}

	@Override
	public void setVisibility(int visibility) {
		// Any change ends an item swipe. INVISIBLE stops scrolling and, when coming from GONE,
		// which dropped the cells, asks for a cell refresh. GONE stops scrolling and drops all
		// cells.
		int oldVisibility = getVisibility();
		boolean changed = visibility != oldVisibility;
		if (changed) {
			stylus.cancelFling();
		}
		super.setVisibility(visibility);
		if (changed) {
			switch (visibility) {
			case INVISIBLE:
				stopScroll();
				if (oldVisibility == GONE) {
					scheduleScrollUpdate();
				}
				break;
			case GONE:
				stopScroll();
				recycleAllItems();
				break;
			default:
				break;
			}
		}
	}

	public void updateScrollBar() {
		if (hasScrollBar() && scrollBar != null) {
			final boolean visible = needsScrollBar();
			// Acts only when the wanted visibility differs; hiding sets the bar INVISIBLE and runs
			// a fade-out that starts after 150 ms.
			if ((scrollBar.getVisibility() == View.VISIBLE) != visible) {
				scrollBar.clearAnimation();
				scrollBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
				if (!visible) {
					Animation animation = AppHelper.loadAnimation(android.R.anim.fade_out);
					animation.setStartOffset(150L);
					scrollBar.startAnimation(animation);
				}
			}
		}
	}

	/**
	 * Returns whether a cell for that row and column range was bound and redrawn.
	 */
	protected boolean invalidateSubItem(int itemIndex, int subItem) {
		boolean result = false;
		for (ScrollGridView$ItemViewCache cache : visibleCache) {
			if (cache.itemIndex == itemIndex && cache.subItemIndex == subItem) {
				cache.invalidate();
				result = true;
				break;
			}
		}
		return result;
	}

	public void stopStylus() {
		stylus.reset();
	}

}
