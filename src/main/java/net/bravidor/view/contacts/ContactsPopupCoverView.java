/*
 * Draws the frame around the contacts popup. The top and bottom images span the full width, and
 * two side strips cut from the middle image fill the gap between them. An upper-case title is
 * chosen by the current mode. The padding getters report how far content must sit inside that
 * frame, and ContactsPopupLayout uses them to place its list. The view listens for app events
 * while attached and drops its drawing cache when the theme changes.
 */
package net.bravidor.view.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.data.DataContacts$Mode;
import net.bravidor.data.Settings$Font;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AppHelper$ActivityListener;
import net.bravidor.engine.AppHelper$ActivityListener$AppEvent;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;

import bravidor.xphonefree.R;

public class ContactsPopupCoverView extends View implements AppHelper$ActivityListener {

    /**
     * Only SELECT_SEARCH gives the search-settings title; any other mode draws the display title.
     */
    private DataContacts$Mode mode = DataContacts$Mode.SELECT_SEARCH;

    public ContactsPopupCoverView(final Context context) {
        super(context);
        AppHelper.addActivityListener(this);
        setDrawingCacheEnabled(true);
    }

    @Override
    public void onAppEvent(final AppHelper$ActivityListener$AppEvent event) {
    }

    @Override
    public void onThemeChanged(final boolean full) {
        // Drawing cache was enabled in the constructor, so the cached bitmap built from the old
        // theme's images is discarded here.
        destroyDrawingCache();
    }

    public int getContentPaddingBottom() {
        // Bottom inset is the bottom image height less the shadow, e.g. 40 - 6 = 34.
        return ResourcesManager.getHeight(R.drawable.popup_cover_bottom) - ResourcesManager.getDimension(R.integer.top_panel_shadow);
    }

    public int getContentPaddingLeftRight() {
        // Uses one third of the middle image width, the same width as the side strips drawn in
        // onDraw, less the shadow.
        return ResourcesManager.getWidth(R.drawable.popup_cover_middle) / 3 - ResourcesManager.getDimension(R.integer.top_panel_shadow);
    }

    public int getContentPaddingTop() {
        return ResourcesManager.getHeight(R.drawable.popup_cover_top) - ResourcesManager.getDimension(R.integer.top_panel_shadow);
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
        final int W = ResourcesManager.getWidth(R.drawable.popup_cover_middle);
        // w is the side strip width: a 90-pixel middle image gives 30.
        final int w = (int) (ResourcesManager.getWidth(R.drawable.popup_cover_middle) / 3);
        final int h1 = ResourcesManager.getHeight(R.drawable.popup_cover_top);
        final int h2 = ResourcesManager.getHeight(R.drawable.popup_cover_bottom);

        DrawHelper.drawImage(canvas, R.drawable.popup_cover_top, 0, 0, 0, getWidth());
        DrawHelper.drawImage(canvas, R.drawable.popup_cover_bottom, 2, 0, getHeight(), getWidth());

        // The left strip takes source x 0 and the right one takes source x W - w (60 for W = 90),
        // each spanning the height between the top and bottom images.
        DrawHelper.drawRegion(canvas, R.drawable.popup_cover_middle, 0, h1, w, getHeight() - h1 - h2, 0, 0, w, 0);
        DrawHelper.drawRegion(canvas, R.drawable.popup_cover_middle, getWidth() - w, h1, w, getHeight() - h1 - h2, W - w, 0, w,
                0);

        final String title = AppHelper.getString(mode == DataContacts$Mode.SELECT_SEARCH ? R.string.panel_contacts_search_settings
                : R.string.panel_contacts_display).toUpperCase();

        // The title is inset on both sides by textInset plus the side padding, and its top is the
        // bottom padding minus the side padding.
        final int inset = DrawHelper.textInset + getContentPaddingLeftRight();
        DrawHelper.drawText(canvas, title, inset, getContentPaddingBottom() - getContentPaddingLeftRight(),
                getWidth() - getContentPaddingLeftRight() - DrawHelper.textInset, h1, 12, Settings$Font.SEPARATOR,
                R.array.text_popup_0);
    }

    public void setData(final DataContacts$Mode mode) {
        // Redraws only when the mode actually changes.
        if (this.mode != mode) {
            this.mode = mode;
            invalidate();
        }
    }
}
