/*
 * A vertical list container that lays out ListItem rows by running offset and keeps child
 * ListItemView instances only for rows on screen plus a margin of prepared rows, reusing
 * same-sized views from a pool. Touch events pass from handleTouch to the touch tracker, which
 * calls back into handleTouchState: drags move scrollPosition directly, and releases start either
 * a Scroller fling or a spring-back to the nearest bound. Each draw calls updateFlingAnimation
 * after drawing and onDraw calls updateVisibleItems, so a scroll change invalidates, redraws and
 * advances the animation one step, with MSG_ANIMATION messages keeping it going when nothing
 * moved. setItems must run before scrolling means anything, since it computes the offsets and
 * listHeight that every position bound uses.
 */
package net.bravidor.util;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

@SuppressWarnings("unused")
public abstract class ItemListView extends FrameLayout implements LifecycleListener{
	public static final long TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
	public static final long TAP_TIMEOUT_DOUBLED = ViewConfiguration.getTapTimeout() * 2;
	/**
	 * Three halves of the tap timeout, e.g. a 100 ms tap timeout gives 150 ms.
	 */
	public static final long TAP_TIMEOUT_EXTENDED = TAP_TIMEOUT * 3L / 2L;
	/**
	 * Twice the platform slop; the same distance gates both horizontal and vertical gestures in
	 * handleTouchState.
	 */
	private static final int touchSlop = 2 * ViewConfiguration.get(AppHelper.getContext()).getScaledTouchSlop();
	/**
	 * Fling limits in pixels per second scaled by density, with +0.5 rounding; e.g. density 2
	 * gives 100 here and 16000 for the maximum.
	 */
	private static final int	minFlingVelocity		= (int) (ScreenInfo.getMetrics().density * 50 + 0.5f);
	private static final int	maxFlingVelocity		= (int) (ScreenInfo.getMetrics().density * 8000 + 0.5f);
	//-------------------------------------------------------------------------------------------------------------------------------------------
	private boolean	tracking;						/**Touch tracking mode*/
	private boolean	transparencyEnabled;			/**Background transparency*/
	private boolean	smoothScroll;					/**Smooth scrolling mode*/
	private boolean	dragging;						/**Info about current motion*/
	private boolean	animating;						/**Animation (any) state*/
	private boolean	flinging;						/**Animation (fling) state*/
	private boolean staticList;						/**Static list: no dragging while the content fits into the view*/
	private boolean fixedLayout;					/**List has fixed layout*/
	private boolean	scrollEnabled;					/**Enable/disable scrolling*/
	private boolean	bounceBack;						/**Bounce back state*/
	/**
	 * Set when a horizontal move passes the slop and the tracker accepts it; while set, vertical
	 * dragging cannot start and the tracker gets the motion instead.
	 */
	boolean			scrollPending;					/**Horizontal motion is handled by the touch tracker*/
	private int		touchStartX;					/**Touch motion info*/
	private int		touchStartY;					/**Touch motion info*/
	/**
	 * Starting guess for the row search in updateVisibleItems; -1 when the list is empty.
	 */
	private int		positionItem;					/**Top visible item index*/
	private Pair<Integer, Integer>				viewSize;
	private ScrollSpeed							scrollingSpeed;
	private ScrollThumbView 					scrollBar;							/**Scroll bar*/
	private VelocityTracker						velocityTracker;					/**Fling velocity tracker*/
	private Scroller						scroller;							/**Scroller object*/
	/**
	 * Can go below 0 or past the bottom bound by up to half the view height during edge motion.
	 */
	int											scrollPosition;						/**Current scroll position*/
	int											listHeight;							/**Current list height information*/
	private int									prepareLines;						/**Number of additional lines for preparing visible items*/
	private ArrayList<ListItem>					items = new ArrayList<>();			/**Original list of items*/
	private LinkedList<ListItemView> 			visibleItems;						/**Visible list items*/
	private LinkedList<ListItemView> 			recycledViews;						/**Recycled item views*/
	/**
	 * Maps a row key to (left, right) x pairs; each pair becomes one sub-item view of width right
	 * minus left.
	 */
	private HashMap<Enum<?>, ArrayList<Pair<Integer, Integer>>> itemSections;		/**Information about item sections*/
	//=========================================================================================================================================
	public ItemListView(Context context) {
		super(context);
		items = new ArrayList<>();
		viewSize = Pair.create(0, 0);
		prepareLines = 4;
		scrollEnabled = true;
		smoothScroll = true;
		scrollingSpeed = ScrollSpeed.NORMAL;
		visibleItems = new LinkedList<>();
		recycledViews = new LinkedList<>();
		scroller = new Scroller(getContext());
		handler = new ListHandler(this);
		// Needed so onDraw runs, since onDraw is what creates and positions the row views.
		setWillNotDraw(false);
		setScrollingSpeed(ScrollSpeed.NORMAL);
		AppHelper.addListener(this);
	}
	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**Utilities*/
	private int clampPosition() { return Math.min(Math.max(0, scrollPosition), Math.max(0, getListHeight() - getHeight())); }
	/**
	 * Pooled views are matched by exact width and height, so a size change drops every view; zero
	 * sizes are ignored so a pass before measurement does not clear them.
	 */
	private void checkSizeChanged() {
		final int w = getWidth(), h = getHeight();
		if (w != 0 && h != 0 && (w != viewSize.first || h != viewSize.second)) {
			removeAllItemViews();
			viewSize = Pair.create(w, h);
		}
	}
	private boolean isDraggingFlag() { return dragging; }
	private boolean isAnimating() { return animating; }
	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**Touch tracking*/
	final TouchScroller touchTracker = new TouchScroller(this);
	/**
	 * Cases 1, 2 and 3 are the tracker's press, release and move states; with scrolling disabled
	 * only the dragging flag is cleared.
	 */
	final void handleTouchState() {
		if (!scrollEnabled) {
			dragging = false;
			return;
		}
		switch (touchTracker.getState()) {
			case 1: // press
				touchStartX = touchTracker.lastX;
				touchStartY = touchTracker.lastY;
				// A press during a smooth animation starts dragging at once, so the moving list
				// can be caught without crossing the slop again.
				dragging = smoothScroll && animating;
				stopAnimation();
				// Without smooth scrolling a press snaps any overscroll back into range
				// immediately.
				if (!smoothScroll) scrollToPosition(clampPosition(), false);
				updateScrollBarVisibility();
				break;
			case 2: // release
				// A release that ends a horizontal gesture gives the last step to the tracker and
				// skips the fling logic.
				if (scrollPending) {
					scrollPending = false;
					touchTracker.updateScroll(true);
				} else if (dragging) {
					dragging = false;
					onFlingStart();
					// Velocity in pixels per second, capped at maxFlingVelocity.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					float vel = velocityTracker.getYVelocity();
					if (scrollingSpeed == ScrollSpeed.NORMAL) {}
					final int velocity = (int) (vel / 1);
					// Slow or overscrolled releases spring back instead of flinging; e.g. at
					// density 2 a speed of 90 px/s is under the 100 limit.
					if (isOutOfBounds() || Math.abs(velocity) <= minFlingVelocity) {
						flinging = false;
						touchTracker.release();
						startSpringBack();
						updateScrollBarVisibility();
						invalidate();
					} else {
						// Negated because a downward finger speed (positive y) scrolls toward
						// smaller positions.
						startScrollAnimation(-velocity, 0, 0, false);
					}
				}
				break;
			case 3: // move
				if (touchTracker.isTapPending()) {
					// Horizontal motion is checked first, so a gesture past the slop sideways
					// claims the touch before vertical dragging can.
					if (!dragging && !scrollPending && Math.abs(touchTracker.lastX - touchStartX) > touchSlop)
						if (touchTracker.tryStartFling()) scrollPending = true;
					if (scrollPending) touchTracker.scrollStep();
					// A static list whose content fits the view never starts a vertical drag.
					if (!scrollPending && !dragging && (!staticList || getListHeight() > getHeight()) && Math.abs(touchTracker.lastY - touchStartY) > touchSlop) {
						dragging = true;
						onScrollStart();
						touchTracker.stop();
						updateScrollBarVisibility();
					}
					if (dragging) {
						int offset = touchTracker.getDeltaY();
						// Halving the step while overscrolled gives rubber-band resistance: a 20
						// px finger move shifts the list 10 px.
						if (isOutOfBounds()) offset >>= 1;
						scrollToPosition(scrollPosition - offset, true);
					}
				}
				break;
		}
	}
	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**Fling motion tracking*/
	private boolean startSpringBack() {
		// Runs only when idle and out of bounds, animating back to the nearest bound over 750 ms.
		if (!isBusy() && isOutOfBounds()) {
			final int pos = scrollPosition;
			// E.g. position -120 gives dy 120; with list 1000, view 400 and position 700 the bound
			// is 600, so dy is -100.
			final int dy = pos < 0 ? -pos : -(pos - Math.max(0, getListHeight() - getHeight()));
			startScrollAnimation(0, dy, 750, true);
			return bounceBack = true;
		}
		return false;
	}
	/**
	 * Called after every draw and on each MSG_ANIMATION message.
	 */
	final void updateFlingAnimation() {
		if (animating) {
			if (!scroller.computeScrollOffset()) {
				stopAnimation();
			} else if (animating) {
				// Moves part of the way toward the scroller's Y rather than jumping: two thirds of
				// the gap in the first 200 ms, half after; from 0 toward 300 that is 200, later
				// 150. If nothing moved no invalidate happens, so a message keeps the animation
				// ticking.
				if (!scrollToPosition(scroller.timePassed() > 200 ? (getPosition() + scroller.getCurrY()) / 2 : (getPosition() + scroller.getCurrY() * 2) / 3, true))
					handler.sendEmptyMessage(ListHandler.MSG_ANIMATION);
				// A fling that crosses an edge is replaced by a short overscroll: remaining
				// duration over 8 and distance over 16, shrunk until duration is at most 1500 and
				// distance at most a sixth of the height; e.g. height 600, 2000 ms and 400 px
				// become 1333/200 then 888/100.
				if (!bounceBack && isOutOfBounds()) {
					final int edgeThreshold = getHeight() / 6;
					int duration = (scroller.getDuration() - scroller.timePassed()) / 8;
					int dy = (scroller.getFinalY() - scroller.getCurrY()) / 16;
					while (duration > 1500 || Math.abs(dy) > edgeThreshold) { duration = duration * 2 / 3; dy = dy / 2; }
					stopAnimation();
					// Snapping to the bound first makes the short overscroll start exactly at the
					// edge; its bounceBack flag keeps this check from firing again, and the
					// spring-back below returns it.
					scrollToPosition(clampPosition(), false);
					startScrollAnimation(0, dy, duration, true);
				}
			}
		}
		// Runs on every call so overscroll left when an animation ends is pulled back.
		startSpringBack();
		updateScrollBarVisibility();
	}
	/**
	 * A non-zero velocity starts a fling, otherwise a non-zero dy starts a timed scroll; when both
	 * are zero nothing starts.
	 */
	private void startScrollAnimation(int vel, int dy, int duration, boolean fixedDuration) {
		if (vel != 0) {
			// A fling is never started from overscroll; the spring-back runs instead.
			if (startSpringBack()) return;
			final int hy = getListHeight();
			// Fling bounds reach one list height beyond each end so the scroller does not stop at
			// the edge; edge handling happens in updateFlingAnimation.
			scroller.fling(0, getPosition(), 0, vel, 0, 0, -hy, getListHeight() - getHeight() + hy);
			handler.sendEmptyMessage(ListHandler.MSG_ANIMATION);
			animating = true;
			onScrollAnimationStart();
		} else if (dy != 0) {
			scroller.startScroll(0, scrollPosition, 0, dy, duration);
			handler.sendEmptyMessage(ListHandler.MSG_ANIMATION);
			animating = true;
			// Marks a timed edge animation so updateFlingAnimation does not restart it when it
			// goes out of bounds.
			bounceBack = fixedDuration;
			onScrollAnimationStart();
		}
	}
	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**Update item parameters*/
	public abstract long getItemId(int itemIndex, int subItemIndex, int depth);
	/**
	 * Prefix sums of heights: heights 50, 80, 30 give offsets 0, 50, 130 and listHeight 160.
	 */
	private void updateItemOffsets() {
		int totalheight = 0;
		for (int i = 0, s = items.size(); i < s; i++) {
			final ListItem item = items.get(i);
			item.offset = totalheight;
			totalheight += item.height;
		}
		listHeight = totalheight;
		if (scrollBar != null) scrollBar.setHeight(listHeight);
	}
	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**Creates item views for adapted items*/
	private void fillItem(int itemIndex, boolean immediate) {
		// Indices with no ListItem (the -1 header slot or the slot after the last row) get one
		// full-width placeholder view.
		final ListItem listItem = getItem(itemIndex);
		final ArrayList<Pair<Integer, Integer>> sectionList = listItem == null ? null : itemSections.get(listItem.key);
		// One pass per section pair, or a single pass when the row has no sections.
		for (int i = 0, s = sectionList == null ? 1 : sectionList.size(); i < s; i++) {
			final Pair<Integer, Integer> sectionData = sectionList == null ? null : sectionList.get(i);
			final int sx = sectionData == null ? 0 : sectionData.first;
			final int sw = (sectionData == null ? getWidth() : sectionData.second) - sx;
			ListItemView itemView = null;
			// A view already showing this item and sub-item is only repositioned.
			for (ListItemView view : visibleItems)
				if (itemIndex == view.itemIndex && i == view.subItemIndex) {
					itemView = view;
					break;
				}
			if (itemView == null) {
				int height;
				if (listItem == null) {
					// Placeholder height is the full view height for slot 0 of an empty list,
					// otherwise half of it.
					height = items.isEmpty() && itemIndex == 0 ? getHeight() : getHeight() / 2;
				} else {
					height = listItem.getHeight();
				}
				for (ListItemView view : recycledViews) {
					// A pooled view fits only if its size matches, because a view's size is set
					// once, when it is created.
					if (view.getHeight() == height && view.getWidth() == sw) {
						itemView = view;
						recycledViews.remove(view);
						break;
					}
				}
				if (itemView == null) {
					itemView = createItemView(itemIndex, i);
					if (itemView != null) {
						addView(itemView, visibleItems.size());
						itemView.layout(0, 0, sw, height);
					} else continue;
				}
				itemView.setIndices(itemIndex, i);
				visibleItems.add(itemView);
				itemView.onBind();
			}
			// The shift is relative to the current top, so the view ends at its list offset minus
			// scrollPosition; placeholders sit at -height/2 for -1, 0 for 0, and listHeight past
			// the end.
			itemView.offsetTopAndBottom((listItem != null ? listItem.getOffset() :
		itemIndex == -1 ? -getHeight() / 2 : itemIndex == 0 ? 0 : listHeight) - scrollPosition - itemView.getTop());
			itemView.offsetLeftAndRight(sx - itemView.getLeft());
			// Rows in the prepared margin are laid out but hidden.
			itemView.setVisibility(immediate ? VISIBLE : INVISIBLE);
		}
	}
	/**
	 * Pools every view without onRecycle and without removing it as a child, so setItems can
	 * rebind them to new rows.
	 */
	void recycleVisibleItems() {
		for (ListItemView view : visibleItems) {
			view.setVisibility(INVISIBLE);
			recycledViews.add(view);
		}
		visibleItems.clear();
	}
	/**
	 * Only visible views get onRecycle; pooled ones already had it or were pooled by
	 * recycleVisibleItems.
	 */
	public void removeAllItemViews() {
		for (ListItemView view : visibleItems) {
			view.onRecycle();
			removeView(view);
		}
		visibleItems.clear();
		for (ListItemView view : recycledViews)
			removeView(view);
		recycledViews.clear();
    }
	/**Creates item views for visible items and recycles the rest*/
	void updateVisibleItems(int offset) {
		// offset is how many extra rows to keep prepared above and below the screen.
		final int h = getHeight();
		final int s = items.size();
		if (s == 0) {
			positionItem = -1;
		} else if (scrollPosition <= 0) {
			positionItem = 0;
		} else {
			// The search walks from the previous top row forward or back, so small scrolls take
			// few steps.
			int first = positionItem;
			ListItem listItem;
			int pos = Math.max(0, Math.min(first, s - 1));
			listItem = items.get(pos);
			while (scrollPosition >= (listItem.offset + listItem.height) && pos < items.size() - 1) {
				pos++;
				listItem = items.get(pos);
			}
			while (scrollPosition < listItem.offset && pos > 0) {
				pos--;
				listItem = items.get(pos);
			}
			positionItem = pos;
		}
		final int startIndex = getFirstItemIndex();
		final int endIndex = getEndIndex();
		// When scrolled above the top, filling starts from the -1 header slot, clamped by
		// getFirstItemIndex.
		final int startPoint = Math.max(startIndex, scrollPosition < 0 ? -1 : positionItem);
		int endPoint = Math.min(endIndex, startPoint + 1);
		if (s > 0) {
			ListItem listItem = getItem(endPoint);
			int pos = h + scrollPosition;
			// Extends the range until a row's bottom reaches the viewport bottom; e.g. height 400
			// at scroll 100 stops at the first row ending at or past 500.
			while (endPoint < endIndex && listItem != null) {
				int itemOffset = listItem.getOffset();
				int to = itemOffset + listItem.getHeight();
				if (to >= pos) break;
				endPoint++;
				listItem = getItem(endPoint);
			}
		}
		final int startOffset = Math.max(startIndex, startPoint - offset);
		final int endOffset = Math.min(endIndex, endPoint + offset);

		Iterator<ListItemView> iterator = visibleItems.iterator();
		while (iterator.hasNext()) {
			ListItemView view = iterator.next();
			if (view.itemIndex >= startOffset && view.itemIndex <= endOffset) continue;
			iterator.remove();
			view.onRecycle();
			// The pool is kept near half the visible count; views beyond that are removed as
			// children.
			if (recycledViews.size() > visibleItems.size() >> 1) removeView(view);
			else { view.setVisibility(INVISIBLE); recycledViews.add(view); }
		}

		// The on-screen range is shown at once, then the margin is filled hidden.
		for (int i = startPoint; i <= endPoint; i++) fillItem(i, true);
		if (offset != 0) {
			for (int i = startPoint - 1; i >= startOffset; i--) fillItem(i, false);
			for (int i = endPoint + 1; i <= endOffset; i++) fillItem(i, false);
		}
	}
	public void resetPosition() { stopAnimation(); scrollToPosition(0, false); }
	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**System callbacks*/
	@Override
	public void onLifecycleEvent(LifecycleEvent event) {}
	/**
	 * Shows the scroll bar while busy or overscrolled and fades it out 150 ms after motion stops.
	 */
	public void updateScrollBarVisibility() {
        if (!hasScrollBar() || scrollBar == null) return;
        boolean moving = isMoving();
		// Returning early when nothing changed avoids restarting the fade.
		if ((this.scrollBar.getVisibility() == VISIBLE) == moving) return;
        this.scrollBar.clearAnimation();
        this.scrollBar.setVisibility(moving ? VISIBLE : INVISIBLE);
        if (!moving) {
              Animation animation = AppHelper.loadAnimation(android.R.anim.fade_out);
              animation.setStartOffset(150L);
              this.scrollBar.startAnimation(animation);
        }
  }
	//=========================================================================================================================================
	/**Item indexing*/
	protected static final int ITEM_HEADER			= -1;
	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**Getters*/
	public int getHeaderOffset(boolean selection, boolean immediate) { return 0; }
	/**
	 * Returning null makes fillItem skip that sub-item.
	 */
	public abstract ListItemView<?> createItemView(int itemIndex, int subIndex);
	public abstract void onItemsChanged();
	@Override
	public void onVisibilityChanged(boolean vis) {
		destroyDrawingCache();
		invalidate();
	}
	/**
	 * The default -1 lets the header slot be filled when scrolled above the top.
	 */
	public int getFirstItemIndex() { return -1; }
	public int getEndIndex() { return items.size(); }
	public void onClearState() {}
	public void onIdle(boolean longIdle) {}
	public abstract void onSubItemLongPress(int itemIndex, int subItemIndex);
	public boolean isSelectable(int itemIndex) { return false; }
	public boolean isRefreshing() { return false; }
	public abstract boolean createItemId(int itemIndex, int x, int y);
	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**Setters*/
	public void setFadingEnabled(boolean val) { tracking = val; }
	public void setSmoothScroll(boolean val) { smoothScroll = val; }
	public void setTouchBlocked(boolean val) { touchTracker.setEnabled(!val); }
	public boolean canScroll() { return true; }
	//=========================================================================================================================================
	public ListItem getItem(int listPos) { return listPos >= 0 && listPos < items.size() ? items.get(listPos) : null; }
	//-------------------------------------------------------------------------------------------------------------------------------------------
	public abstract boolean onLongPress(int x, int y);
	public abstract boolean handleBackPress(boolean immediate);
	/**Get item index by visible position*/
	public int getItemIndexAt(int y) {
		// Binary search over offsets in list coordinates; returns -1 when y lies in no row. E.g.
		// offsets 0, 50, 130 with heights 50, 80, 30: y 60 narrows to index 2, steps back to 1,
		// and 60 lies in [50, 130).
		if (items.isEmpty()) return -1;
		int after = items.size() - 1;
		int before = 0;
		int pos = after + before >> 1;
		while (after != before) {
			ListItem listItem = items.get(pos);
			if (listItem.offset > y) after = pos;
			else if (listItem.offset < y) before = pos + 1;
			else break;
			pos = after + before >> 1;
		}
		if (pos < 0 || pos >= items.size()) return -1;
		// The search lands on the first row starting at or past y, so step back one.
		if (items.get(pos).offset > y && pos != 0) pos--;
		ListItem item = items.get(pos);
		if (y < item.offset || y >= item.offset + item.height) pos = -1;
		return pos;
	}
	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**Invalidate view by index*/
	protected void invalidateItem(int itemIndex) {
		// Any out-of-range index, ITEM_HEADER included, invalidates every visible view and the
		// list.
		if (itemIndex < 0 || itemIndex >= items.size()) {
			for (ListItemView view : visibleItems) view.invalidate();
			invalidate();
			return;
		}
		for (ListItemView view : visibleItems)
			if (view.itemIndex == itemIndex) view.invalidate();
	}
	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**List handler*/
	static final int REBUILD_VIEW_MESSAGE	= 2;
	Handler handler;
	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**Visibility and background*/
	@Override
	public void setVisibility(int visibility) {
	    int originalVisibility = getVisibility();
	    boolean changed = visibility != originalVisibility;
	    // Any change ends the tracker's fling before the new visibility applies.
	    if (changed) touchTracker.endFling();
	    super.setVisibility(visibility);
	    if (changed) switch (visibility) {
	    	case ItemListView.GONE:
	    		stopAnimation();
	    		// Leaving for GONE removes all row views, which is why INVISIBLE coming from GONE
	    		// asks for a rebuild.
	    		removeAllItemViews();
	    		break;
	    	case ItemListView.INVISIBLE:
	    		stopAnimation();
	    		if (originalVisibility == ItemListView.GONE) requestUpdate();
	    		break;
        }
	}
	@Override
	public void dispatchWindowVisibilityChanged(int visibility) {
		// A hidden window stops animation and drops all row views.
		if (visibility != VISIBLE) {
			stopAnimation();
			removeAllItemViews();
		}
		super.dispatchWindowVisibilityChanged(visibility);
	}
	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**Draw callbacks*/
	@Override
	protected void onDraw(Canvas canvas) { updateVisibleItems(prepareLines); }
	public void drawOverlay(Canvas canvas) {}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The overlay is drawn after children so it sits above the rows.
		super.dispatchDraw(canvas);
		drawOverlay(canvas);
	}
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Animation advances after each draw, closing the draw, scroll, invalidate loop.
		updateFlingAnimation();
	}
	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**Motion and scroll callbacks*/
	public boolean canScrollBack(boolean by) { return false; }
	public abstract void onScrollReset();
	public void onScrollStopped() {}
	//-----------------------------------------
	/**Size and position callbacks*/
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only the scroll bar is laid out here, against the right edge; row views are placed by
		// fillItem through offsets.
		if (scrollBar != null) scrollBar.layout(r - scrollBar.getScrollerWidth(), t, r, b);
	}
	public void onPositionChanged(int pos) {}
	@Override
	protected void onAttachedToWindow() {
		AppHelper.addListener(this);
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		AppHelper.removeListener(this);
		super.onDetachedFromWindow();
	}
	protected void onScrollAnimationStart() {}
	protected void onScrollAnimationEnd() {}
	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**System accessories*/
	public void requestUpdate() {
		// Removing first merges repeated requests into one rebuild; the value equals
		// MSG_UPDATE_VIEW, so the handler runs updateVisibleItems(0).
		handler.removeMessages(REBUILD_VIEW_MESSAGE);
		handler.sendEmptyMessage(REBUILD_VIEW_MESSAGE);
    }
	public boolean isMoving() { return isBusy() || isOutOfBounds(); }
	public void onLayoutComplete() {}
	/**
	 * Negative values become 0.
	 */
	public void setPrepareLines(int lines) { prepareLines = Math.max(0, lines); }
	public void setScrollBar(ScrollThumbView sb) {
		// The previous scroll bar is hidden before being replaced.
		if (scrollBar != null) {
			scrollBar.clearAnimation();
			scrollBar.setVisibility(INVISIBLE);
		}
		scrollBar = sb;
		if (scrollBar != null) scrollBar.setVisibility(INVISIBLE);
	}
	public void setScrollingSpeed(ScrollSpeed speed) { scrollingSpeed = speed; }
	public void setStaticList(boolean val) {
		staticList = val;
	}
	public void setTransparencyEnable(boolean enable) { transparencyEnabled = enable; }
	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**Data setter*/
	public void setItems(HashMap<Enum<?>, ArrayList<Pair<Integer, Integer>>> sections, ArrayList<ListItem> list, boolean replace, boolean immediate) {
		// Replacing jumps to the top; otherwise the old position is kept and clamped to the new
		// height.
		if (replace) {
			positionItem = 0;
			scrollToPosition(0, false);
		}
		// When replacing or starting empty, the clamp happens without animation.
		final boolean isEmpty = replace || items.isEmpty();
		// The list is held by reference, not copied.
		items = list;
		fixedLayout = immediate;
		itemSections = sections;
		updateItemOffsets();
		checkSizeChanged();
		recycleVisibleItems();
		invalidateItem(ITEM_HEADER);
		stopAnimation();
		// E.g. position 900 with a new list height of 1000 and view 400 clamps to 600, animating
		// -300 over 750 ms.
		int dy = isEmpty ? 0 : clampPosition() - scrollPosition;
		if (dy == 0) scrollToPosition(scrollPosition, false);
		else startScrollAnimation(0, dy, 750, true);
		onLayoutComplete();
		touchTracker.endFling();
	}
	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**Navigation accessories*/
	private boolean isOutOfBounds() { return scrollPosition < 0 || scrollPosition > Math.max(0, getListHeight() - getHeight()); }
	/**
	 * Clamps to [-edgeSpace, max(0, list - view) + edgeSpace]; with view 400, list 1000 and edge
	 * motion that is [-200, 800]. Returns true only when the position changed, which also notifies
	 * the scroll bar and invalidates.
	 */
	public boolean scrollToPosition(int newPosition, boolean edgeMotion) {
		boolean moved = false;
		final int clampHeight = Math.max(0, getHeight());
		final int edgeSpace = edgeMotion ? clampHeight / 2 : 0;
		final int bottomLimit = Math.max(0, getListHeight() - clampHeight) + edgeSpace;
		newPosition = Math.min(Math.max(-edgeSpace, newPosition), bottomLimit);
		if (newPosition != scrollPosition) {
			scrollPosition = newPosition;
			onLayoutComplete();
			if (scrollBar != null) scrollBar.setPosition(scrollPosition);
			invalidate();
			moved = true;
		}
		return moved;
	}
	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**Touch handler*/
	public void handleTouch(MotionEvent event) {
		// A velocity tracker is obtained per gesture and recycled only after the up or cancel
		// event has been forwarded, so code run during onUp can still use it.
		if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:	touchTracker.onDown(event); break;
			case MotionEvent.ACTION_MOVE:	touchTracker.onMove(event); break;
			case MotionEvent.ACTION_UP:		touchTracker.onUp(event); break;
			case MotionEvent.ACTION_CANCEL:	touchTracker.onCancel(event); break;
		}
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
		}
	}
	//--------------------------------------------------------------------------------------
	/**Public values*/
	public int getListHeight() { return listHeight; }
	public int getPosition() { return scrollPosition; }
	public int getPositionItem() { return positionItem; }
	public ArrayList<ListItem> getItems() { return items; }
	public int getItemsCount() { return items.size(); }
	public ScrollThumbView getScrollBar() {	return scrollBar; }
	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
		if (!scrollEnabled) {
			stopAnimation();
			resetTouch();
		}
	}
	public boolean hasScrollBar() { return scrollBar != null; }
	public void invalidateAll() { invalidateItem(ITEM_HEADER); }
	/**
	 * Returns whether a matching view was on screen.
	 */
	protected boolean invalidateSubItem(int itemIndex, int subItemIndex) {
		for (ListItemView view : visibleItems) {
			if (view.itemIndex == itemIndex && view.subItemIndex == subItemIndex) {
				view.invalidate();
				return true;
			}
		}
		return false;
	}
	public boolean isBusy() { return isDraggingFlag() || isAnimating(); }
	public boolean stopAnimation() {
		// Returns false when no animation is running.
		if (!animating) return false;
		animating = false;
		// flinging is cleared only when idle and either bouncing back or already within bounds.
		if (!isBusy() && (bounceBack || !isOutOfBounds())) flinging = false;
		bounceBack = false;
		scroller.forceFinished(true);
		// One more animation message makes updateFlingAnimation run its spring-back for any
		// overscroll left.
		handler.sendEmptyMessage(ListHandler.MSG_ANIMATION);
		touchTracker.release();
		onScrollAnimationEnd();
		invalidate();
		return true;
	}
	protected void onScrollStart() {}
	protected void onFlingStart() {}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleTouch(event);
		// Always consumes the event so the rest of the gesture arrives here.
		return true;
	}
	public void resetTouch() {
		touchTracker.reset();
	}
}
