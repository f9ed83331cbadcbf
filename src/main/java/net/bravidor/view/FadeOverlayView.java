/*
 * Turns this view into a full-size overlay that paints a translucent tint from a cached color and
 * places a group list above the bottom panel, horizontally centred. It consumes every touch, so
 * views underneath receive none while it is shown. While setListening(true) is in effect,
 * controller state events rebuild the list, but only when the favorites or contacts tab is in a
 * select mode. setShown fades it in or out, and onAnimationEnd turns a faded-out INVISIBLE state
 * into GONE.
 */
package net.bravidor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

import net.bravidor.contact.ContactsViewMode;
import net.bravidor.contact.MainController;
import net.bravidor.contact.MainTab;
import net.bravidor.contact.StateEvent;
import net.bravidor.contact.ViewMode;
import net.bravidor.util.AppHelper;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResourceCache;
import net.bravidor.view.group.GroupListView;

import bravidor.xphonefree.R;

public class FadeOverlayView extends FrameLayout implements Observer, LifecycleListener {

	private GroupListView contentView;

	public FadeOverlayView(Context context) {
		super(context);
		// FrameLayout skips onDraw by default, so this is needed for the tint to be painted.
		setWillNotDraw(false);
		setWillNotCacheDrawing(true);
		setVisibility(View.INVISIBLE);
		contentView = new GroupListView(getContext());
		addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void refreshSelection() {
		// The rebuild happens only for the favorites tab in ViewMode.SELECT or the contacts tab in
		// ContactsViewMode.SELECT_VIEW; any other tab or mode leaves the list unchanged.
		if ((MainController.getTab() == MainTab.FAVORITES && MainController.getGroupManager().getMode() == ViewMode.SELECT)
			|| (MainController.getTab() == MainTab.CONTACTS && MainController.getContactList().getMode() == ContactsViewMode.SELECT_VIEW)) {
			contentView.rebuild();
		}
	}

	@Override
	public void onLifecycleEvent(LifecycleEvent e) {}

	@Override
	public void onVisibilityChanged(boolean isVisible) {
		destroyDrawingCache();
	}

	/** @param animate set it false to bypass animation always */
	public void setShown(boolean visible, boolean animate) {
		// INVISIBLE and GONE both count as hidden here, so hiding an already INVISIBLE overlay
		// does nothing.
		if (visible == (getVisibility() == View.VISIBLE))
			return;
		if (visible) {
			setVisibility(VISIBLE);
			if (animate) {
				startAnimation(AppHelper.loadAnimation(android.R.anim.fade_in));
			}
		} else {
			// An animated hide uses INVISIBLE so the fade-out can still play; onAnimationEnd then
			// switches it to GONE.
			setVisibility(animate ? View.INVISIBLE : View.GONE);
			if (animate) {
				startAnimation(AppHelper.loadAnimation(android.R.anim.fade_out));
			}
		}
	}

	public void setListening(boolean isObserved) {
		if (isObserved) {
			AppHelper.addListener((LifecycleListener) this);
			MainController.subscribe(this);
		} else {
			AppHelper.removeListener(this);
			MainController.unsubscribe(this);
		}
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		// After any animation, VISIBLE stays VISIBLE and any other state becomes GONE, which also
		// hides the children.
		setVisibility(getVisibility() == VISIBLE ? VISIBLE : GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int fade = ResourceCache.getCachedInt(R.color.fade);
		// Alpha 0x9C is 156 of 255, about 61% opaque, applied to the RGB of the cached fade color.
		CanvasHelper.fillColor(canvas, Color.argb(0x9C, Color.red(fade), Color.green(fade), Color.blue(fade)), 0, 0, getWidth(), getHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		// Centres the list horizontally: with w=480 and a measured width of 400, pd=40, so the
		// list spans 40 to 440.
		int pd = (w - contentView.getMeasuredWidth()) / 2;
		int pb = BottomPanelView.computePanelHeight(true, MainController.getTab() == MainTab.FAVORITES);
		// The list's bottom edge sits pb pixels above the overlay's bottom, and its top is its
		// measured height above that.
		contentView.layout(pd, h - contentView.getMeasuredHeight() - pb, w - pd, h - pb);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true for every event so touches never reach views beneath the overlay.
		return true;
	}

	@Override
	public void setVisibility(int v) {
		super.setVisibility(v);
		if (v == GONE) {
			int cnt = getChildCount();
			for (int i = 0; i < cnt; i++) {
				getChildAt(i).setVisibility(GONE);
			}
		} else if (v == VISIBLE) {
			contentView.setVisibility(VISIBLE);
		}
	}

	@Override
	public void update(Observable o, Object u) {
		if (o instanceof MainController) {
			// Events not listed below fall through the switch without any action.
			switch ((StateEvent)u) {
				case INITIALIZE:
				case CONTACTS_MODE_CHANGED:
				case CONTACTS_VIEW_TYPE_CHANGED:
				case FAVORITES_MODE_CHANGED:
				case FAVORITES_GROUPS_ORDER:
				case FAVORITES_GROUP_REFRESH:
				case FAVORITES_GROUP_CURRENT:
					refreshSelection();
					break;
			}
		}
	}

}
