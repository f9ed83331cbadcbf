/*
 * Draws a popup frame. Top and bottom strips stretch across the full width, and the outer thirds
 * of the middle image are tiled down the two sides, leaving the center open. A title over the top
 * strip shows either the search settings label or the display label, chosen by the mode passed to
 * setData. The padding getters subtract the shadow size from the frame image sizes, and
 * ContactPanel uses them to place its list inside the frame. A drawing cache is enabled here and
 * dropped whenever visibility changes.
 */
package net.bravidor.view.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.contact.ContactsViewMode;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.AppHelper;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

public class SearchSettingsPopup extends View implements LifecycleListener {
    private ContactsViewMode selectMode = ContactsViewMode.SELECT_SEARCH;

    public SearchSettingsPopup(Context context) {
        super(context);
        AppHelper.addListener((LifecycleListener)this);
        setDrawingCacheEnabled(true);
    }

    @Override
    public void onLifecycleEvent(LifecycleEvent event) {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        destroyDrawingCache();
    }

    public int getContentPaddingBottom() {
        return  ResourceCache.getHeight(R.drawable.popup_cover_bottom) - ResourceCache.getDimen(R.integer.top_panel_shadow);
    }

    /**
     * Side padding is one third of the middle image's width, the same slice drawn on each side,
     * less the shadow. Example: a 90 pixel image and a shadow of 6 give 30 - 6 = 24.
     */
    public int getContentPaddingLeftRight() {
        return  ResourceCache.getWidth(R.drawable.popup_cover_middle) / 3 - ResourceCache.getDimen(R.integer.top_panel_shadow);
    }

    public int getContentPaddingTop() {
        return  ResourceCache.getHeight(R.drawable.popup_cover_top) - ResourceCache.getDimen(R.integer.top_panel_shadow);
    }

    @Override
    protected void onAttachedToWindow() {
        AppHelper.addListener((LifecycleListener) this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        AppHelper.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int popupWidth = ResourceCache.getWidth(R.drawable.popup_cover_middle);
        // The middle image is split into thirds. The left third is tiled down the left edge, and
        // the last third, starting at popupWidth - bodyLWidth, is tiled down the right edge.
        final int bodyLWidth = ResourceCache.getWidth(R.drawable.popup_cover_middle) / 3;
        final int topHeight = ResourceCache.getHeight(R.drawable.popup_cover_top);
        final int bottomHeight = ResourceCache.getHeight(R.drawable.popup_cover_bottom);
        //top
        CanvasHelper.drawResourceHorizontalSlices(canvas, R.drawable.popup_cover_top, 0, 0, 0, getWidth());
        //bottom
        CanvasHelper.drawResourceHorizontalSlices(canvas, R.drawable.popup_cover_bottom, 2, 0, getHeight(), getWidth());
        //left
        CanvasHelper.drawResourceTiled(canvas, R.drawable.popup_cover_middle, 0, topHeight, bodyLWidth, getHeight() - topHeight - bottomHeight, 0, 0, bodyLWidth, 0);
        //right
        CanvasHelper.drawResourceTiled(canvas, R.drawable.popup_cover_middle, getWidth() - bodyLWidth, topHeight, bodyLWidth, getHeight() - topHeight - bottomHeight, popupWidth - bodyLWidth, 0, bodyLWidth, 0);
        //text
        final String text = AppHelper.getString(selectMode == ContactsViewMode.SELECT_SEARCH ? R.string.panel_contacts_search_settings : R.string.panel_contacts_display).toUpperCase();
        // The title is upper-cased in the default locale and drawn between the side paddings, each
        // widened by mediumSpacing.
        CanvasHelper.drawText(canvas, text, CanvasHelper.mediumSpacing + getContentPaddingLeftRight(), getContentPaddingBottom() - getContentPaddingLeftRight(), getWidth() - getContentPaddingLeftRight() - CanvasHelper.mediumSpacing, topHeight, 12, TextStyle.SEPARATOR, R.array.text_popup_0);
    }

    /**
     * Repaints only on a real change. Any mode other than SELECT_SEARCH shows the display label.
     */
    public void setData(ContactsViewMode mode) {
        if (selectMode != mode) {
            selectMode = mode;
            invalidate();
        }
    }
}
