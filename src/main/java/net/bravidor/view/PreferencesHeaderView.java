/*
 * Draws the title bar of a preferences screen and tracks whether a touch began on its right icon.
 * The type given to the constructor picks the title in onDraw and, for BLACK_LIST only, a right
 * icon. Drawing that icon sets rightZoneWidth, which onTouchEvent then uses to set rightPressed.
 * The owning layout's click listener reads isRightPressed when the click fires, so the down event
 * must already have set the flag. The view also listens for activity visibility changes so it can
 * drop its drawing cache.
 */
package net.bravidor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import net.bravidor.data.Settings$Font;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AppHelper$ActivityListener;
import net.bravidor.engine.AppHelper$ActivityListener$AppEvent;
import net.bravidor.engine.ResourcesManager;

import bravidor.xphonefree.R;

public class PreferencesHeaderView extends View implements AppHelper$ActivityListener {
    PreferencesLayout$Type type = PreferencesLayout$Type.APPLICATION;
    /**
     * X of the last ACTION_DOWN, kept so that later moves can be measured against it.
     */
    private int touchDownX;
    // Width of the touch zone that belongs to the right header icon
    private int rightZoneWidth;
    /**
     * True while the current gesture started inside the right zone and has not moved beyond the
     * touch slop.
     */
    private boolean rightPressed = false;
    /**
     * Distance in pixels a finger may move before the gesture stops counting as a tap on the right
     * icon.
     */
    private int touchSlop;

    public PreferencesHeaderView(Context context, PreferencesLayout$Type type) {
        super(context);
        this.type = type;
        AppHelper.registerActivityListener(this);
        // The slop comes from ViewConfiguration, so it is already scaled for the screen density.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void onAppEvent(AppHelper$ActivityListener$AppEvent event) {
    }

    @Override
    public void onActivityStateChanged(boolean isActivityVisible) {
        // Throws away the cached rendering so the next frame is drawn fresh.
        destroyDrawingCache();
    }

    /**
     * Read by the layout's click listener to choose between the right-icon action and closing the
     * screen.
     */
    public boolean isRightPressed() {
        return rightPressed;
    }

    @Override
    protected void drawableStateChanged() {
        // The pressed state decides which text color array onDraw uses, so the view must redraw
        // whenever that state changes.
        invalidate();
        super.drawableStateChanged();
    }

    /**
     * Full height of the panel drawable, shadow included; getShadowHeight gives the part taken by
     * the shadow.
     */
    public int getLayoutHeight() {
        return ResourcesManager.getHeight(R.drawable.contacts_panel);
    }

    public int getShadowHeight() {
        return ResourcesManager.getDimension(R.integer.top_panel_shadow);
    }

    @Override
    protected void onAttachedToWindow() {
        AppHelper.registerActivityListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        AppHelper.unregisterActivityListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The panel background is stretched across the full width at the top-left corner.
        DrawHelper.drawResource(canvas, R.drawable.contacts_panel, 0, 0.0F, 0.0F, getWidth(), 0);

        int iconResourceRight = 0;
        String label = null;
        int titleResource = 0;
        switch (type) {
            case APPLICATION:
                label = AppHelper.getString(R.string.app_name);
                break;
            case THEME:
                titleResource = R.string.prefs_general_theme;
                break;
            case GENERAL:
                titleResource = R.string.prefs_screen_general;
                break;
            case CONTACTS:
                titleResource = R.string.prefs_screen_contacts;
                break;
            case FAVORITES:
                titleResource = R.string.prefs_screen_favorites;
                break;
            case PHONE:
                titleResource = R.string.prefs_screen_phone;
                break;
            case BACKUP:
                titleResource = R.string.prefs_screen_backup_restore;
                break;
            case PHONE_FORMATS:
                titleResource = R.string.prefs_screen_phone_number_formats;
                break;
            case PLUGIN_DUAL_SIM:
                titleResource = R.string.prefs_plugin_dual_sim;
                break;
            case PLUGIN_DUAL_SIM_MASKS:
                titleResource = R.string.prefs_dual_sim_masks;
                break;
            case PLUGIN_DUAL_SIM_CONTACTS:
                titleResource = R.string.prefs_dual_sim_contacts;
                break;
            
            case PLUGIN_SHORTCUTS:
                titleResource = R.string.prefs_plugin_shortcuts;
                break;
            case BLACK_LIST:
                titleResource = R.string.prefs_blacklist;
                iconResourceRight = R.drawable.black_list_add_icon;
                break;
        }
        // APPLICATION already has its label from the app name, so it leaves titleResource at 0; a
        // null or empty label skips text drawing below.
        if (titleResource != 0) {
            label = AppHelper.getString(titleResource);
        }
        final int paddingLeft = DrawHelper.padding;
        final int paddingRight = DrawHelper.padding;
        // This is the visible bar height without the shadow. Icons are drawn at half of it, so a
        // 100 px panel with a 10 px shadow places them at y = 45.
        final int centerY = getLayoutHeight() - getShadowHeight();

        Bitmap back = ResourcesManager.getBitmap(R.drawable.panel_icon_back);

        Bitmap right = null;
        if (iconResourceRight != 0) {
            right = ResourcesManager.getBitmap(iconResourceRight);
        }

        // A pressed header draws its icons and text with the second color array.
        int textArray = isPressed() ? R.array.text_panel_1 : R.array.text_panel_0;
        DrawHelper.drawIcon(canvas, ResourcesManager.getTextColor(textArray), back, 8, paddingLeft, centerY >> 1);

        // The label starts after the back icon plus one spacing unit.
        int labelStart = paddingLeft + back.getWidth() + DrawHelper.spacing;
        int labelEnd = 0;
        if (right != null) {
            // The right icon is placed at the width minus half its width minus the padding, then
            // drawn in the same color as the text.
            DrawHelper.drawIcon(canvas, ResourcesManager.getTextColor(textArray), right, 9, getWidth() - (right.getWidth() / 2) - paddingRight, centerY >> 1);
            labelEnd = right.getWidth();
            // With a padding of 10 and a 40 px icon, the zone is 80 px, so on a 480 px wide view
            // touches at x ≥ 400 count as right presses. Until an icon is drawn the zone stays 0.
            rightZoneWidth = (paddingRight * 4) + labelEnd;
        }
        if (!TextUtils.isEmpty(label)) {
            // The text runs from after the back icon to before the right icon and padding; without
            // a right icon labelEnd stays 0.
            DrawHelper.drawText(canvas, label, labelStart, 0, getWidth() - (labelEnd) - paddingRight, centerY
                    , 12, Settings$Font.GROUP_NAME, textArray);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                // Decided only at touch-down, by comparing the x against the right zone measured
                // in the last onDraw.
                rightPressed = ((touchDownX >= getWidth() - rightZoneWidth) ? true : false);
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag beyond the slop cancels the right press, so a click that still fires
                // after it falls through to closing the screen.
                if (Math.abs(event.getX() - touchDownX) > touchSlop) {
                    rightPressed = false;
                }
                break;
        }
        // The base View handles the press state and click detection, and that is what fires the
        // layout's OnClickListener.
        return super.onTouchEvent(event);
    }
}
