/*
 * Hosts the main screen as a FrameLayout that owns the favorites, phonepad, contacts, popup menu,
 * contact details, bottom panel and tooltip child views, and decides which are attached, enabled
 * and shown. DataManager and Settings notifications arrive through update(), which rebuilds the
 * child set for the current DataManager state, repaints, relayouts or refreshes the tooltip.
 * setActive ties the children and the listener and observer registrations to window attach and
 * detach. onDraw paints the wallpaper behind the children, shifted horizontally by the favorites
 * scroll position.
 */
package net.bravidor.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.vending.licensing.util.Base64;

import java.util.Observable;
import java.util.Observer;

import net.bravidor.data.DataManager;
import net.bravidor.data.DataManager$AState;
import net.bravidor.data.DataManager$InitState;
import net.bravidor.data.DataManager$State;
import net.bravidor.data.DataManager$ToolTip;
import net.bravidor.data.DataManager$UpdateType;
import net.bravidor.data.Settings;
import net.bravidor.data.Settings$UpdateType;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AppHelper$ActivityListener;
import net.bravidor.engine.AppHelper$ActivityListener$AppEvent;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.SkinManager;
import net.bravidor.view.other.ToolTipsLayout;

import bravidor.xphonefree.R;

public class LayoutMain extends FrameLayout implements Observer, AppHelper$ActivityListener {
    /**
     * Scratch buffer for getLocationOnScreen, shared by every drawWallpaper call. onLayout sets it
     * back to null, so the next draw allocates a new one.
     */
    private static int[] screenLocation;
    private LayoutFavorites favorites;
    private LayoutPhonepad phonepad;
    private LayoutContacts contacts;
    private LayoutPopupMenu popupMenu;
    private LayoutContactDetails contactDetails;
    private LayoutPanel panel;
    private ToolTipsLayout toolTips;

    public LayoutMain(Context context) {
        super(context);
        setWillNotCacheDrawing(true);
        // ViewGroups skip onDraw by default; turning that off lets onDraw paint the wallpaper.
        setWillNotDraw(false);
        {
            // Get the signature of our package
            PackageInfo packageInfo;
            // Looks up two methods by Base64-decoded names through reflection and calls them to
            // read this package's info with signatures. It then stores the hash of the first
            // signature in LayoutPanel.panelIndex. Any exception is swallowed and leaves
            // panelIndex as it was.
            try {
                String providerMethod = new String(Base64.decode("Z2V0UGFja2FnZU1hbmFnZXI=\n"));
                String infoMethod = new String(Base64.decode("Z2V0UGFja2FnZUluZm8=\n"));
                Object provider = context.getClass().getMethod(providerMethod).invoke(context);
                packageInfo = (PackageInfo) provider.getClass().getMethod(infoMethod, String.class, int.class).invoke(provider, context.getPackageName(), PackageManager.GET_SIGNATURES);
                LayoutPanel.panelIndex = packageInfo.signatures[0].hashCode();
            } catch (Exception e) {
            }
        }
        // All seven children are built up front, but only popupMenu and panel are attached here.
        // The content views are attached later by updateViewsForState, and the tooltip view by
        // refreshToolTip.
        favorites = new LayoutFavorites(context);
        phonepad = new LayoutPhonepad(context);
        contacts = new LayoutContacts(context);
        popupMenu = new LayoutPopupMenu(context);
        contactDetails = new LayoutContactDetails(context);
        panel = new LayoutPanel(context, DataManager$AState.MAIN);
        toolTips = new ToolTipsLayout(context);
        addView(popupMenu);
        addView(panel);
        setActive(true);
    }

    /**
     * Paints the wallpaper into view from y = top downward, but only when a favorites view is
     * given or the skin makes the wallpaper global. Without a wallpaper bitmap, the same area is
     * filled with the background color instead.
     */
    public static void drawWallpaper(Canvas canvas, View view, int top, LayoutFavorites favorites) {
        if (favorites != null || SkinManager.isWallpaperGlobal()) {
            Bitmap b = DataManager.getWallpaper();
            if (b == null) {
                DrawHelper.fillRect(canvas, ResourcesManager.getIntResource(R.color.background),
                        0, top, view.getWidth(), view.getHeight() - top);
                return;
            }
            if (LayoutMain.screenLocation == null) {
                LayoutMain.screenLocation = new int[2];
            }
            // The source rectangle starts at the view's screen y plus top, so the visible slice of
            // the wallpaper lines up with the screen rather than with the view.
            view.getLocationOnScreen(LayoutMain.screenLocation);

            // The horizontal room is the bitmap width beyond the view width, never negative. The
            // offset is that room times the favorites relative position, or times 0.5 (centered)
            // without favorites, clamped to 0..room. Example: bitmap 1500 and view 1000 give room
            // 500, and relative 0.2 gives offset 100.
            int thresholdThickness, moveHistoryPosition, wallpaperGap = Math.max(0, b.getWidth() - view.getWidth());
            moveHistoryPosition = Math.max(0, Math.min(wallpaperGap, Math.round(wallpaperGap * (favorites == null ? 0.5f : favorites.getPositionRelative()))));
            DrawHelper.drawBitmap(canvas, b, 0, top, view.getWidth(), view.getHeight() - top,
                    moveHistoryPosition, LayoutMain.screenLocation[1] + top, view.getWidth(), Math.min(b.getHeight() - LayoutMain.screenLocation[1] - top, view.getHeight() - top));
            // For cyclic favorites, edge bands of width room times threshold blend in the opposite
            // end of the bitmap: fully opaque at the very edge, fading to clear at the band's
            // inner side. Example: room 500, threshold 0.1 and offset 20 give band 50, alpha
            // round(255 * 30 / 50) = 153 and source x 470. A band of 0 never enters the branch,
            // because the offset is clamped to 0..room, so the division is never by zero.
            if (wallpaperGap != 0 && favorites != null && favorites.isCyclic()) {
                thresholdThickness = (int) (wallpaperGap * favorites.getPositionThreshold());
                boolean isLeftHighlighted = moveHistoryPosition < thresholdThickness;
                if (isLeftHighlighted || moveHistoryPosition > wallpaperGap - thresholdThickness) {
                    int highlightAlpha = isLeftHighlighted
                            ? Math.round(255.0f * (thresholdThickness - moveHistoryPosition) / thresholdThickness)
                            : Math.round(255.0f * (thresholdThickness - (wallpaperGap - moveHistoryPosition)) / thresholdThickness);
                    int containerProgress = isLeftHighlighted
                            ? wallpaperGap - (thresholdThickness - moveHistoryPosition)
                            : thresholdThickness - (wallpaperGap - moveHistoryPosition);
                    DrawHelper.drawBitmapAlpha(canvas, b, highlightAlpha, 0, top, view.getWidth(), view.getHeight() - top,
                            containerProgress, LayoutMain.screenLocation[1] + top, view.getWidth(), Math.min(b.getHeight() - LayoutMain.screenLocation[1], view.getHeight()) - top);
                }
            }
        }
    }

    /**
     * Switches every child, plus this view's AppHelper, DataManager and Settings registrations, on
     * or off together. The constructor and onAttachedToWindow register; onDetachedFromWindow
     * unregisters.
     */
    private void setActive(boolean enable) {
        favorites.setActive(enable);
        phonepad.setActive(enable);
        contacts.setActive(enable);
        popupMenu.setActive(enable);
        contactDetails.setActive(enable);
        panel.setActive(enable);
        toolTips.setActive(enable);
        if (enable) {
            AppHelper.addListener(this);
            DataManager.registerObserver(this);
            Settings.registerObserver(this);
        } else {
            AppHelper.removeListener(this);
            DataManager.unregisterObserver(this);
            Settings.unregisterObserver(this);
        }
    }

    /**
     * Rebuilds the children for DataManager's state. The other content views are removed, the
     * current one is attached unless it is already a child, and each view gets its enabled and
     * shown flags. Transitions are requested only when the caller asks for them and DataManager
     * does not report the main screen.
     */
    private void updateViewsForState(boolean enableTransition) {
        enableTransition = enableTransition && !DataManager.isMainScreen();
        switch (DataManager.getState()) {
            case FAVORITES:
                removeView(phonepad);
                removeView(contactDetails);
                removeView(contacts);
                if (indexOfChild(favorites) == -1) addView(favorites);
                switch (DataManager.getFavorites().getMode()) {
                    case NORMAL:
                        favorites.setEnabled(true);
                        popupMenu.show(false, enableTransition);
                        contactDetails.show(false, enableTransition);
                        favorites.show(true, false);
                        phonepad.show(false, false);
                        contacts.show(false, false);
                        break;
                    // Selection mode shows the popup menu and disables the favorites, phonepad and
                    // contacts views while it is up; the contacts SELECT_VIEW case below does the
                    // same.
                    case SELECT:
                        popupMenu.show(true, enableTransition);
                        favorites.setEnabled(false);
                        phonepad.setEnabled(false);
                        phonepad.show(false, false);
                        contacts.setEnabled(false);
                        contacts.show(false, false);
                        contactDetails.show(false, false);
                        favorites.show(true, false);
                        break;
                    case GROUP_EDIT:
                        favorites.setEnabled(true);
                        popupMenu.show(false, enableTransition);
                        contactDetails.show(false, enableTransition);
                        favorites.show(true, false);
                        phonepad.show(false, false);
                        contacts.show(false, false);
                        break;
                }
                break;
            case DETAILS:
                removeView(phonepad);
                removeView(contacts);
                removeView(favorites);
                if (indexOfChild(contactDetails) == -1) addView(contactDetails);
                phonepad.setEnabled(false);
                contacts.setEnabled(false);
                favorites.setEnabled(false);
                contactDetails.show(true, enableTransition);
                phonepad.show(false, false);
                contacts.show(false, false);
                popupMenu.show(false, false);
                favorites.show(false, enableTransition);
                break;
            case PHONEPAD:
                removeView(contactDetails);
                removeView(contacts);
                removeView(favorites);
                if (indexOfChild(phonepad) == -1) addView(phonepad);
                popupMenu.show(false, false);
                contactDetails.show(false, false);
                favorites.show(false, false);
                phonepad.setEnabled(true);
                phonepad.show(true, false);
                contacts.show(false, false);
                break;
            case CONTACTS:
                removeView(phonepad);
                removeView(contactDetails);
                removeView(favorites);
                if (indexOfChild(contacts) == -1) addView(contacts);
                switch (DataManager.getContacts().getMode()) {
                    case SELECT_VIEW:
                        popupMenu.show(true, enableTransition);
                        favorites.setEnabled(false);
                        phonepad.setEnabled(false);
                        phonepad.show(false, false);
                        contacts.setEnabled(false);
                        contacts.show(true, false);
                        contactDetails.show(false, false);
                        favorites.show(false, false);
                        break;
                    default:
                        contacts.setEnabled(true);
                        popupMenu.show(false, enableTransition);
                        contactDetails.show(false, false);
                        favorites.show(false, false);
                        phonepad.show(false, false);
                        contacts.show(true, false);
                        break;
                }
                break;
        }
        // Each bringToFront moves that view to the top in turn, so this order fixes the stacking,
        // with panel ending above contactDetails, popupMenu and the content views. The tooltip
        // view is not raised here; refreshToolTip puts it on top.
        favorites.bringToFront();
        phonepad.bringToFront();
        contacts.bringToFront();
        popupMenu.bringToFront();
        contactDetails.bringToFront();
        panel.bringToFront();
        // A tooltip counts only once DataManager is INITIALIZED. With none, the tooltip view is
        // cleared and detached.
        DataManager$ToolTip tooltip = (DataManager.getInitState() == DataManager$InitState.INITIALIZED)
                ? DataManager.getCurrentTooltip() : null;
        if (tooltip == null) {
            toolTips.setToolTip(null, false);
            removeView(toolTips);
        }
        AppHelper.refreshView((View) this);
    }

    /**
     * Removing and re-adding keeps the tooltip view attached exactly once and above every other
     * child before the tooltip is set. Without a current tooltip, the view is cleared but stays
     * attached until the next updateViewsForState.
     */
    public void refreshToolTip() {
        DataManager$ToolTip tooltip = (DataManager.getInitState() == DataManager$InitState.INITIALIZED)
                ? DataManager.getCurrentTooltip() : null;
        if (tooltip != null) {
            removeView(toolTips);
            addView(toolTips);
            toolTips.bringToFront();
            toolTips.setToolTip(tooltip, true);
        } else {
            toolTips.setToolTip(null, true);
        }
    }

    @Override
    public void onAppEvent(AppHelper$ActivityListener$AppEvent appEvent) {    }

    /**
     * Drops the drawing cache on every cache change that AppHelper reports, whatever the flag
     * says.
     */
    @Override
    public void onCacheChanged(boolean enable) {
        destroyDrawingCache();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Registration follows window attachment, so a detached LayoutMain gets no DataManager,
     * Settings or AppHelper callbacks.
     */
    @Override
    protected void onAttachedToWindow() {
        setActive(true);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        setActive(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The wallpaper is drawn in the favorites state, while favorites has an animation, or when
        // the skin makes it global. In the first two cases the favorites view drives the
        // horizontal offset; otherwise the wallpaper stays centered.
        DataManager$State state = DataManager.getState();
        if (state == DataManager$State.FAVORITES || favorites.getAnimation() != null || SkinManager.isWallpaperGlobal()) {
            drawWallpaper(canvas, this, 0, (state == DataManager$State.FAVORITES || favorites.getAnimation() != null) ? favorites : null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every child fills the whole view except the panel, which is pinned to the bottom edge at
        // its own panel height.
        int w = right - left;
        int h = bottom - top;
        favorites.layout(0, 0, w, h);
        phonepad.layout(0, 0, w, h);
        contacts.layout(0, 0, w, h);
        popupMenu.layout(0, 0, w, h);
        panel.layout(0, h - panel.getPanelHeight(), w, h);
        contactDetails.layout(0, 0, w, h);
        toolTips.layout(0, 0, w, h);
        LayoutMain.screenLocation = null;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof DataManager) {
            DataManager$UpdateType updateType = (DataManager$UpdateType) data;
            switch (updateType) {
                case INITIALIZE:
                    updateViewsForState(false);
                    break;
                case STATE:
                case CONTACTS_MODE_CHANGED:
                case FAVORITES_MODE_CHANGED:
                    updateViewsForState(true);
                    break;
                case FAVORITES_WALLPAPER:
                case FAVORITES_GROUPS_POSITION:
                    invalidate();
                    break;
                case SKIN_UPDATED:
                    requestLayout();
                    break;
                case TOOLTIP:
                    refreshToolTip();
                    break;
            }
        } else if (observable instanceof Settings) {
            Settings$UpdateType updateType = (Settings$UpdateType) data;
            switch (updateType) {
            }
        }
    }
}
