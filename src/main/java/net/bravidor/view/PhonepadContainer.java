/*
 * Stacks a full-size phonepad list with a dial pad, placed in the bottom panel in portrait or in
 * the right half in landscape, and binds the scroll thumb to the list. Controller events and
 * settings categories are mapped onto a few helpers that reload, reset or invalidate the list and
 * refresh the dial pad's digits, header, buttons and visibility. setShown slides in or out, with
 * the direction taken from SHORTCUTS_INVERSE, and skips animation on the main screen. After an
 * animated hide ends, INVISIBLE becomes GONE.
 */
package net.bravidor.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.Category;
import net.bravidor.contact.MainController;
import net.bravidor.contact.PrefKey;
import net.bravidor.contact.StateEvent;
import net.bravidor.util.AppHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ScreenInfo;
import net.bravidor.util.ScrollThumbView;
import net.bravidor.view.phonepad.DialPadView;
import net.bravidor.view.phonepad.PhonePadHeader;
import net.bravidor.view.phonepad.PhonepadListView;

import bravidor.xphonefree.R;

/**
 * Stacks the contact list, its scroll thumb and the dial pad. It reacts to controller state events
 * and settings changes while setListening(true) is in effect.
 */
public class PhonepadContainer extends FrameLayout implements Observer, LifecycleListener {

	final private PhonepadListView phonepadView;
	final private DialPadView bottomBar;
	final private ScrollThumbView scrollBar;

	public PhonepadContainer(Context c) {
		super(c);
		phonepadView = new PhonepadListView(c);
		addView(phonepadView);
		scrollBar = new ScrollThumbView(c, R.drawable.list_scroller_simple);
		addView(scrollBar);
		bottomBar = new DialPadView(c);
		addView(bottomBar);
		// The list is given the thumb so that list scrolling can drive it.
		phonepadView.setScrollBar(scrollBar);
	}

	/**
	 * Invalidates the digits first and then refreshes the header.
	 */
	private void refreshViews() {
		hideBottomBar();
		showBottomBar();
	}

	private void layoutViews(int l, int h) {
		// Sums the bottom panel height and the dial pad's own height; only the portrait branch
		// uses it.
		int panelHeight = BottomPanelView.computePanelHeight(false, false) + bottomBar.getLayoutHeight();
		if (ScreenInfo.isLandscape()) {
			phonepadView.layout(0, 0, l, h);
			// The parameter l carries the width. The dial pad takes the right half (for example
			// 400 to 800 when l=800) and starts one shadow height above the top edge.
			bottomBar.layout(l >> 1, -PhonePadHeader.getShadowHeight(), l, h);
		} else {
			phonepadView.layout(0, 0, l, h);
			// In portrait the dial pad spans the full width across the bottom panelHeight pixels,
			// overlapping the list.
			bottomBar.layout(0, h - panelHeight, l, h);
		}
	}

	private void hideBottomBar() {
		bottomBar.invalidateDigits();
	}

	private void showBottomBar() {
		bottomBar.refreshHeader();
	}

	private void updateBottomBar(boolean hideT9) {
		// Does nothing while the container is not VISIBLE, and on the main screen it always passes
		// false whatever the caller asked.
		if (getVisibility() == View.VISIBLE) {
			if (MainController.isMainScreen())
				hideT9 = false;
			bottomBar.refreshVisibility(hideT9);
		}
	}

	private void resetBottomBar() {
		bottomBar.applyFeedbackSettings();
	}

	private void updatePhonepad(boolean resetSearch) {
		phonepadView.reloadData(resetSearch);
	}

	private void resetPhonepad(boolean resetSearch) {
		phonepadView.onReset();
	}

	@Override
	public void onLifecycleEvent(LifecycleEvent e) {}

	@Override
	public void onVisibilityChanged(boolean isVisible) {
		destroyDrawingCache();
	}

	public void setShown(boolean visible, boolean animate) {
		if (visible == (getVisibility() == View.VISIBLE))
			return;
		// On the main screen every show or hide takes effect immediately, without a slide.
		if (MainController.isMainScreen())
			animate = false;
		if (visible) {
			setVisibility(VISIBLE);
			if (animate) {
				startAnimation(AppHelper.loadAnimation(AppSettings.isEnabled(PrefKey.SHORTCUTS_INVERSE) ? R.anim.slide_in_right : R.anim.slide_in_left));
			}
		} else {
			// An animated hide uses INVISIBLE so the slide-out can play; onAnimationEnd then
			// switches it to GONE.
			setVisibility(animate ? View.INVISIBLE : View.GONE);
			if (animate) {
				startAnimation(AppHelper.loadAnimation(AppSettings.isEnabled(PrefKey.SHORTCUTS_INVERSE) ? R.anim.slide_out_right : R.anim.slide_out_left));
			}
		}
	}

	public void setListening(boolean isObserved) {
		if (isObserved) {
			AppHelper.addListener((LifecycleListener) this);
			MainController.subscribe(this);
			AppSettings.subscribe(this);
		} else {
			AppHelper.removeListener(this);
			MainController.unsubscribe(this);
			AppSettings.unsubscribe(this);
		}
	}
	
	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		setVisibility(getVisibility() == VISIBLE ? VISIBLE : GONE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutViews(r - l, b - t);
		// The dial pad's visibility is re-applied after every layout pass.
		updateBottomBar(false);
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
			// Only the list is forced VISIBLE; the dial pad is left to updateBottomBar.
			phonepadView.setVisibility(VISIBLE);
			updateBottomBar(false);
		}
	}

	@Override
	public void update(Observable o, Object u) {
		if (o instanceof MainController) {
			// Events that carry a payload read it from MainController.getEventPayload() and unbox
			// it as a Boolean, so that payload must be a non-null Boolean.
			switch ((StateEvent)u) {
				case INITIALIZE: {
					resetBottomBar();
					showBottomBar();
					updatePhonepad(true);
					updateBottomBar(false);
					break;
				}
				case PHONEPAD_DEFAULTS:
				/* reset phonepad listview to default state */ {
					resetPhonepad(true);
					break;
				}
				case PHONEPAD_LIST_FILTERED: {
					boolean error = (Boolean)MainController.getEventPayload();
					// The payload is passed on as the resetSearch flag of reloadData.
					updatePhonepad(error);
					break;
				}
				case PHONEPAD_T9FILTER_CHANGED: {
					refreshViews();
					updateBottomBar((Boolean)MainController.getEventPayload());
					break;
				}
				case PHONEPAD_SELECTION_MODE: {
					updatePhonepad(false);
					break;
				}
				case PHONEPAD_SELECTION_CHANGED:
					phonepadView.invalidateItems();
					break;
				case PHONEPAD_T9DIALPAD_VISIBILITY: {
					updateBottomBar((Boolean)MainController.getEventPayload());
					break;
				}
				case PHONEPAD_SPEED_DIAL_CHANGED: {
					updatePhonepad(true);
					refreshViews();
					break;
				}
				case PHONEPAD_VIEW_CHANGED: {
					updatePhonepad(true);
					refreshViews();
					updateBottomBar((Boolean)MainController.getEventPayload());
					break;
				}
				case PHONEPAD_CURSOR: {
					showBottomBar();
					break;
				}
				case CONTACTS_INVALIDATE:
					phonepadView.invalidateItems();
					break;
				case SKIN_UPDATED: {
					// A skin change asks for a new layout, relays the buttons, reloads the list
					// and clears the list's shared bitmap cache.
					requestLayout();
					bottomBar.relayoutButtons();
					updatePhonepad(true);
					PhonepadListView.clearBitmapCache();
					break;
				}
				case BLACK_LIST_ADD:
				case BLACK_LIST_REMOVE:
					phonepadView.invalidateItems();
					break;
				default:
					break;
			}
		} else if (o instanceof AppSettings) {
			// Settings categories not listed here are ignored.
			switch ((Category)u) {
				case FLAGS:
					resetBottomBar();
					refreshViews();
					bottomBar.relayoutButtons();
					break;
				case FONTS:
					bottomBar.relayoutButtons();
					break;
				case CONTACTS:
				case LANGUAGE:
					updatePhonepad(false);
					break;
				case PHONEPAD: {
					resetBottomBar();
					requestLayout();
					bottomBar.relayoutButtons();
					break;
				}
			}
		}
	}
}
