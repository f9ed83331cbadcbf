/*
 * Draws one of the three search panel icons, picked by type and switched to its pressed image
 * while the view is pressed or selected. drawableStateChanged invalidates the view so a press
 * change redraws with the other image. The button's width is read from its unpressed icon, and
 * ContactsSearchLayout uses it to lay the buttons out. The view listens for app events while
 * attached and drops its drawing cache on theme change.
 */
package net.bravidor.view.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AppHelper$ActivityListener;
import net.bravidor.engine.AppHelper$ActivityListener$AppEvent;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;

import bravidor.xphonefree.R;

public class ContactsSearchLayoutButton extends View implements AppHelper$ActivityListener {

    private ContactsSearchLayoutButton$Type type;

    public ContactsSearchLayoutButton(final Context context, final ContactsSearchLayoutButton$Type t) {
        super(context);
        type = t;
        AppHelper.addActivityListener(this);
        // Drawing cache is off, so each redraw after a press change paints the icon directly.
        setWillNotCacheDrawing(true);
    }

    private int getIconResource(final boolean pressed) {
        int id = 0;
        // The switch covers all three types, each with an unpressed (_0) and a pressed (_1)
        // drawable.
        switch (type) {
            case CLEAR:
                id = pressed ? R.drawable.contacts_panel_search_icon_clear_1 : R.drawable.contacts_panel_search_icon_clear_0;
                break;
            case FILTER:
                id = pressed ? R.drawable.contacts_panel_search_icon_filter_1 : R.drawable.contacts_panel_search_icon_filter_0;
                break;
            case ACCOUNTS:
                id = pressed ? R.drawable.contacts_panel_search_icon_accounts_1 : R.drawable.contacts_panel_search_icon_accounts_0;
                break;
        }
        return id;
    }

    @Override
    public void onAppEvent(final AppHelper$ActivityListener$AppEvent event) {
    }

    @Override
    public void onThemeChanged(final boolean full) {
        destroyDrawingCache();
    }

    @Override
    protected void drawableStateChanged() {
        // Pressed and selected changes arrive here, and invalidating makes onDraw pick the
        // matching icon.
        invalidate();
        super.drawableStateChanged();
    }

    public int getButtonWidth() {
        // Width always comes from the unpressed icon, whatever the current state.
        return ResourcesManager.getWidth(getIconResource(false));
    }

    @Override
    protected void onAttachedToWindow() {
        AppHelper.addActivityListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        AppHelper.removeActivityListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Selected draws like pressed. The vertical argument is half the view height, e.g. 48 >> 1
        // = 24.
        DrawHelper.drawIcon(canvas, getIconResource(isPressed() || isSelected()), 8, 0, getHeight() >> 1);
    }
}
