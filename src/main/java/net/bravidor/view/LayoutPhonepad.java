/*
 * Hosts the phone pad screen as a FrameLayout that stacks a list, a scroll bar and a T9 dialpad.
 * The list fills the whole area and the dialpad is laid over it. Once registerListeners(true) is
 * called, DataManager and Settings notifications arrive in update(). Each update type is sent to
 * small helpers that reload the list, refresh the dialpad or recompute its visibility. An animated
 * hide leaves the view INVISIBLE, and onAnimationEnd then turns it into GONE, which setVisibility
 * passes on to every child. Calling registerListeners(false) removes the view from the same three
 * registries.
 */
package net.bravidor.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

import net.bravidor.data.DataManager;
import net.bravidor.data.Settings;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.Screen;
import net.bravidor.engine.ScrollWindowScrollerSimple;
import net.bravidor.view.phonepad.LayoutPhonepadT9;
import net.bravidor.view.phonepad.PhonepadHeader;
import net.bravidor.view.phonepad.PhonepadListView;

import bravidor.xphonefree.R;

public class LayoutPhonepad extends FrameLayout implements Observer, AppHelper.ActivityListener {
    private PhonepadListView listView;
    private LayoutPhonepadT9 t9Dialpad;
    private ScrollWindowScrollerSimple scrollBar;

    public LayoutPhonepad(Context context) {
        super(context);
        // Children are added in drawing order (list at the bottom, then the scroll bar, then the
        // dialpad on top), so the dialpad covers part of the list.
        listView = new PhonepadListView(context);
        addView(listView);
        scrollBar = new ScrollWindowScrollerSimple(context, R.drawable.list_scroller_simple);
        addView(scrollBar);
        t9Dialpad = new LayoutPhonepadT9(context);
        addView(t9Dialpad);
        // The scroll bar is handed to the list only after both exist, so the list can drive it.
        listView.setScrollBar(scrollBar);
    }

    /**
     * Invalidates the dialpad buttons before updating the header content; speed dial, view and T9
     * filter changes all go through this pair.
     */
    private void refreshDialpads() {
        resetT9();
        refreshT9();
    }

    private void layoutChildren(int width, int height) {
        // Dialpad height plus the panel height from computeHeight(false, false). Only portrait
        // uses it: with a panel of 100, a dialpad of 400 and a height of 1200, the dialpad spans
        // 700 to 1200.
        final int t9Height = LayoutPanel.computeHeight(false, false) + t9Dialpad.getLayoutHeight();
        if (Screen.isLandscape()) {
            // landscape orientation
            listView.layout(0, 0, width, height);
            // In landscape the dialpad takes the right half (width 1280 gives a left edge of 640).
            // Its top moves up by the header shadow height, so it starts above this view's top
            // edge.
            t9Dialpad.layout(width >> 1, -PhonepadHeader.getShadowHeight(), width, height);
        } else {
            // portrait orientation
            // Main list layout
            listView.layout(0, 0, width, height);
            // T9 keypad layout
            t9Dialpad.layout(0, height - t9Height, width, height);
        }
    }

    private void resetT9() {
        t9Dialpad.invalidateButtons();
    }

    private void refreshT9() {
        t9Dialpad.updateHeaderContent();
    }

    /**
     * Does nothing while the phone pad itself is not VISIBLE. On the main screen the animation
     * request is always dropped.
     */
    private void updateT9Visibility(boolean forceUpdate) {
        if (getVisibility() != View.VISIBLE)
            return;
        boolean animation = forceUpdate;
        if (DataManager.isMainScreen()) {
            animation = false;
        }
        t9Dialpad.updateVisibility(animation);
    }

    private void updateT9Filter() {
        t9Dialpad.updateFeedbackSettings();
    }

    private void refreshListView(final boolean animate) {
        listView.reloadData(animate);
    }

    private void resetListDefaults(final boolean smoothScroll) {
        listView.resetPosition();
    }

    @Override
    public void onAppEvent(AppHelper.ActivityListener.AppEvent event) {
    }

    @Override
    public void onCacheReset(boolean full) {
        // Drops the drawing cache whatever the value of full.
        destroyDrawingCache();
    }

    /**
     * Acts only when the current state differs from the request, so repeated calls are no-ops. A
     * hide with animation sets INVISIBLE so the slide can play, and onAnimationEnd later makes it
     * GONE. The SHORTCUTS_INVERSE flag picks the slide direction.
     */
    public void setShownAnimated(final boolean shown, boolean animate) {
        if ((getVisibility() == View.VISIBLE) != shown) {
            if (DataManager.isMainScreen()) {
                animate = false;
            }
            if (shown) {
                setVisibility(View.VISIBLE);
                if (animate)
                    startAnimation(AppHelper.loadAnimation(Settings.isFlagSet(Settings.Flag.SHORTCUTS_INVERSE) ? R.anim.slide_in_right : R.anim.slide_in_left));
            } else {
                setVisibility(animate ? View.INVISIBLE : View.GONE);
                if (animate)
                    startAnimation(AppHelper.loadAnimation(Settings.isFlagSet(Settings.Flag.SHORTCUTS_INVERSE) ? R.anim.slide_out_right : R.anim.slide_out_left));
            }
        }
    }

    public void registerListeners(final boolean isEnable) {
        if (isEnable) {
            AppHelper.registerListener(this);
            DataManager.registerObserver(this);
            Settings.registerObserver(this);
        } else {
            AppHelper.unregisterListener(this);
            DataManager.unregisterObserver(this);
            Settings.unregisterObserver(this);
        }
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        // Keeps VISIBLE and turns anything else (the INVISIBLE left by an animated hide) into
        // GONE, which the override below applies to every child.
        setVisibility(getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // Children are placed in this view's own coordinates, so only the size matters. Each
        // layout pass also re-checks the dialpad visibility without animation.
        layoutChildren(r - l, b - t);
        updateT9Visibility(false);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // GONE hides every child. VISIBLE restores the list directly and leaves the dialpad to
        // updateT9Visibility. INVISIBLE leaves the children unchanged.
        if (visibility == View.GONE) {
            final int count = getChildCount();
            for (int i = 0; i < count; ++i) {
                getChildAt(i).setVisibility(View.GONE);
            }
        } else if (visibility == View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
            updateT9Visibility(false);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof DataManager) {
            // The payload must be a DataManager.UpdateType; any other object throws
            // ClassCastException.
            DataManager.UpdateType updateType = (DataManager.UpdateType) data;
            switch (updateType) {
                case INITIALIZE: {
                    updateT9Filter();
                    refreshT9();
                    refreshListView(true);
                    updateT9Visibility(false);
                    break;
                }
                case PHONEPAD_SPEED_DIAL_CHANGED: {
                    refreshListView(true);
                    refreshDialpads();
                    break;
                }
                case PHONEPAD_VIEW_CHANGED: {
                    refreshListView(true);
                    refreshDialpads();
                    // The last update value is unboxed as a Boolean and becomes forceUpdate; a
                    // null value would throw on unboxing.
                    updateT9Visibility((Boolean) DataManager.getLastUpdateValue());
                    break;
                }
                case PHONEPAD_DEFAULTS: {
                    resetListDefaults(true);
                    break;
                }
                case PHONEPAD_LIST_FILTERED: {
                    refreshListView((Boolean) DataManager.getLastUpdateValue());
                    break;
                }
                case PHONEPAD_T9FILTER_CHANGED: {
                    refreshDialpads();
                    updateT9Visibility((Boolean) DataManager.getLastUpdateValue());
                    break;
                }
                case PHONEPAD_SELECTION_MODE: {
                    refreshListView(false);
                    break;
                }
                case PHONEPAD_SELECTION_CHANGED: {
                    listView.refreshItems();
                    break;
                }
                case PHONEPAD_T9DIALPAD_VISIBILITY: {
                    updateT9Visibility((Boolean) DataManager.getLastUpdateValue());
                    break;
                }
                case PHONEPAD_CURSOR: {
                    refreshT9();
                    break;
                }
                case BLACK_LIST_ADD:
                case BLACK_LIST_REMOVE:
                case CONTACTS_INVALIDATE: {
                    listView.refreshItems();
                    break;
                }
                case SKIN_UPDATED:
                    // A skin change needs a new layout pass as well as a dialpad layout refresh
                    // and a list reload, since sizes may change.
                    requestLayout();
                    t9Dialpad.refreshLayout();
                    refreshListView(true);
                    PhonepadListView.isPositionOutOfBounds();
                    break;
                default:
                    break;
            }
            return;
        }

        // Settings changes: flag and phone pad changes reload the dialpad feedback settings, font
        // changes only relayout the dialpad, and contact and language changes reload the list
        // without animation.
        if (observable instanceof Settings) {
            Settings.UpdateType updateType = (Settings.UpdateType) data;
            switch (updateType) {
                case FLAGS: {
                    updateT9Filter();
                    refreshDialpads();
                    t9Dialpad.refreshLayout();
                    break;
                }
                case FONTS: {
                    t9Dialpad.refreshLayout();
                    break;
                }
                case CONTACTS: {
                    refreshListView(false);
                    break;
                }
                case LANGUAGE: {
                    refreshListView(false);
                    break;
                }
                case PHONEPAD: {
                    updateT9Filter();
                    requestLayout();
                    t9Dialpad.refreshLayout();
                    break;
                }
                default:
                    break;
            }
            return;
        }
    }
}
