package net.bravidor.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

import net.bravidor.cache.FaceGrid;
import net.bravidor.contact.FavoritesManager;
import net.bravidor.contact.MainController;
import net.bravidor.contact.StateEvent;
import net.bravidor.util.AppHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;

/**
 * The favorites screen: one face grid per favorites group, side by side, scrolled sideways. With
 * two or more groups the pages wrap around, so the first page follows the last. A swipe settles
 * on the nearest page, or on the next one in its direction when it is fast, and that page's group
 * becomes the current one. Touches that are no swipe go to the page under the finger.
 */
public class ScrollPosition extends FrameLayout implements Observer, LifecycleListener {
	private final RefreshHandler handler = new RefreshHandler(this);
	private final ArrayList<FaceGrid> pages = new ArrayList<>();
	/**
	 * Touch samples of the current gesture, oldest first, for the speed of a swipe.
	 */
	private final LinkedList<AnimationState> samples = new LinkedList<>();
	private final int touchSlop;
	private final int minFlingVelocity;
	/**
	 * Pixels scrolled from the first page, in [0, pages * width).
	 */
	private int offset;
	private boolean animating;
	private boolean swiping;
	private float downX;
	private float downY;
	private int downOffset;

	public ScrollPosition(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		rebuildPages();
	}

	private void rebuildPages() {
		FavoritesManager groups = MainController.getGroupManager();
		removeAllViews();
		pages.clear();
		for (int i = 0; groups != null && i < groups.getGroupCount(); i++) {
			FaceGrid page = new FaceGrid(getContext(), groups.getGroup(i));
			pages.add(page);
			addView(page);
		}
		setOffset(groups == null ? 0 : groups.getCurrentGroupIndex() * getWidth());
	}

	private void layoutPages() {
		final int w = getWidth();
		final int n = pages.size();
		for (int i = 0; i < n; i++) {
			int x = i * w - offset;
			// Past the last page the first pages come again on the right.
			if (n > 1 && x <= -w) x += n * w;
			pages.get(i).layout(x, 0, x + w, getHeight());
		}
	}

	private FaceGrid getPageAt(float x) {
		for (FaceGrid page : pages)
			if (x >= page.getLeft() && x < page.getRight()) return page;
		return null;
	}

	private void animateTo(int target) {
		animating = true;
		handler.removeMessages(1);
		handler.sendMessage(handler.obtainMessage(1, offset, target, System.currentTimeMillis()));
	}

	/**
	 * A fast swipe moves one page in its direction; a slow one goes back to the nearest page.
	 */
	private void settle() {
		final int w = Math.max(1, getWidth());
		float velocity = 0;
		if (samples.size() > 1 && samples.getLast().startTime > samples.getFirst().startTime)
			velocity = (samples.getLast().fromValue - samples.getFirst().fromValue) * 1000f
					/ (samples.getLast().startTime - samples.getFirst().startTime);
		int page;
		if (Math.abs(velocity) > minFlingVelocity)
			page = velocity > 0 ? (int) Math.floor((float) offset / w) : (int) Math.ceil((float) offset / w);
		else
			page = Math.round((float) offset / w);
		animateTo(page * w);
	}

	public void setListening(boolean listen) {
		if (listen) {
			AppHelper.addListener((LifecycleListener) this);
			MainController.subscribe(this);
		} else {
			AppHelper.removeListener(this);
			MainController.unsubscribe(this);
		}
	}

	public void setShown(boolean shown, boolean animate) {
		if (shown == (getVisibility() == VISIBLE)) return;
		setVisibility(shown ? VISIBLE : GONE);
		if (animate && !MainController.isMainScreen())
			startAnimation(AppHelper.loadAnimation(shown ? android.R.anim.fade_in : android.R.anim.fade_out));
	}

	/**
	 * The scroll position as a fraction of all pages, or 0.5 with fewer than two pages.
	 */
	public float getPositionRelative() {
		final int span = pages.size() * getWidth();
		return pages.size() < 2 || span == 0 ? 0.5f : (float) offset / span;
	}

	/**
	 * Only wrapping pages blend the two ends of the wallpaper.
	 */
	public boolean isEdgeFadeEnabled() {
		return pages.size() > 1;
	}

	/**
	 * Half a page, as a fraction of all pages.
	 */
	public float getPositionThreshold() {
		return pages.isEmpty() ? 0 : 0.5f / pages.size();
	}

	void setOffset(int newOffset) {
		final int span = pages.size() * getWidth();
		final int old = offset;
		offset = pages.size() < 2 || span == 0 ? 0 : (newOffset % span + span) % span;
		layoutPages();
		// The wallpaper behind follows the position.
		if (offset != old) MainController.postEvent(StateEvent.FAVORITES_GROUPS_POSITION, null);
	}

	void setAnimating(boolean animating) {
		this.animating = animating;
		if (!animating) handler.sendEmptyMessage(2);
	}

	/**
	 * Runs once a scroll has settled: the page in view becomes the current group.
	 */
	void onDelayedAction() {
		if (!animating && !swiping && !pages.isEmpty() && getWidth() != 0)
			MainController.getGroupManager().selectGroup(Math.round((float) offset / getWidth()) % pages.size());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final FaceGrid page = getPageAt(event.getX());
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				handler.removeMessages(1);
				animating = false;
				swiping = false;
				samples.clear();
				downX = event.getX();
				downY = event.getY();
				downOffset = offset;
				break;
			case MotionEvent.ACTION_MOVE:
				final float dx = event.getX() - downX;
				if (!swiping && pages.size() > 1 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
					swiping = true;
					// The page stops tracking the touch once it turns into a swipe.
					if (page != null) {
						MotionEvent cancel = MotionEvent.obtain(event);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						page.handleTouch(cancel);
						cancel.recycle();
					}
				}
				if (swiping) setOffset(downOffset - Math.round(dx));
				break;
		}
		samples.add(new AnimationState(this, event.getEventTime(), event.getX(), event.getY()));
		while (samples.size() > 2 && event.getEventTime() - samples.getFirst().startTime > 100)
			samples.removeFirst();
		if (!swiping && page != null) {
			event.offsetLocation(-page.getLeft(), 0);
			page.handleTouch(event);
			event.offsetLocation(page.getLeft(), 0);
		}
		final int action = event.getActionMasked();
		if (swiping && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			swiping = false;
			settle();
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutPages();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		FavoritesManager groups = MainController.getGroupManager();
		setOffset(groups == null ? 0 : groups.getCurrentGroupIndex() * w);
	}

	@Override
	public void onLifecycleEvent(LifecycleEvent event) {
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		destroyDrawingCache();
	}

	@Override
	public void update(Observable observable, Object data) {
		if (!(observable instanceof MainController)) return;
		switch ((StateEvent) data) {
			case INITIALIZE:
			case FAVORITES_GROUPS_ORDER:
				rebuildPages();
				break;
			case FAVORITES_GROUP_CURRENT:
				int target = MainController.getGroupManager().getCurrentGroupIndex() * getWidth();
				if (!swiping && target != offset) animateTo(target);
				break;
			case FAVORITES_GROUPS_CONTENT:
				// With no group named, every group was replaced (FavoritesManager.setGroupIds).
				if (MainController.getEventPayload() == null) {
					rebuildPages();
					break;
				}
			case FAVORITES_MODE_CHANGED:
			case FAVORITES_FACE_ADDED:
			case FAVORITES_FACE_REMOVED:
				for (FaceGrid page : pages) page.updateEditMode(false);
				break;
			default:
				break;
		}
	}
}
