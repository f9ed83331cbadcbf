/*
 * A custom-drawn panel button that paints one icon pair chosen by its PanelMode and shows the
 * pressed variant while it is pressed or selected. It registers with AppHelper as a lifecycle
 * listener when built and on window attach, and unregisters on detach. A visibility change drops
 * its drawing cache. Its reported width comes from the icon, so the panel can lay it out without
 * measuring.
 */
package net.bravidor.view.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.util.AppHelper;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

public class SearchButton extends View implements LifecycleListener {


    /**
     * Picks the icon pair; it is fixed at construction.
     */
    private PanelMode type;

    public SearchButton(Context context, PanelMode mode) {
        super(context);
        type = mode;
        AppHelper.addListener(this);
        setWillNotCacheDrawing(true);
    }

    /**
     * Gives the pressed or idle drawable id for the mode; a mode outside CLEAR, FILTER and
     * ACCOUNTS yields 0.
     */
    private int getIconResource(boolean pressed) {
        switch (type) {
            case CLEAR:
                return pressed ? R.drawable.contacts_panel_search_icon_clear_1
                        : R.drawable.contacts_panel_search_icon_clear_0;
            case FILTER:
                return pressed ? R.drawable.contacts_panel_search_icon_filter_1
                        : R.drawable.contacts_panel_search_icon_filter_0;
            case ACCOUNTS:
                return pressed ? R.drawable.contacts_panel_search_icon_accounts_1
                        : R.drawable.contacts_panel_search_icon_accounts_0;
        }
        return 0;
    }

    @Override
    public void onLifecycleEvent(LifecycleEvent lifecycleEvent) {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        destroyDrawingCache();
    }


    @Override
    protected void drawableStateChanged() {
        // Redraws so that onDraw picks up the new pressed state as soon as it flips.
        invalidate();
        super.drawableStateChanged();
    }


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

    @Override
    protected void onDraw(Canvas canvas) {
        // Selected counts as pressed, so a selected button keeps the pressed icon; getHeight() >>
        // 1 halves the height, so 96 px gives 48.
        CanvasHelper.drawResource(canvas,
                getIconResource(isPressed() || isSelected()), 8,
                0.0f, getHeight() >> 1);
    }

    /**
     * Measured from the idle icon, so the width stays the same whatever the press state.
     */
    public int getButtonWidth() {
        return ResourceCache.getWidth(getIconResource(false));
    }
}
