/*
 * Draws a centered row of page dots from a two-cell image, marking the current page. setState
 * redraws only when the count or current page changes. setVisibleAnimated toggles between VISIBLE
 * and INVISIBLE with an optional fade.
 */
package net.bravidor.view.panel;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.util.AppHelper;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

public class PageIndicator extends View implements LifecycleListener {
    private int count;
    private int current;
    public PageIndicator(Context context) {
        super(context);
        AppHelper.addListener(this);
        setWillNotCacheDrawing(true);
    }

    public static int getViewHeight() {
        return ResourceCache.getHeight(R.drawable.pages);
    }
    /**
     * current is not range-checked; a value outside 0..count-1 leaves every dot unmarked.
     */
    public void setState(final int total_count, final int new_current) {
        if (current!=new_current || count!=total_count) {
            count = total_count;
            current = new_current;
            invalidate();
        }
    }
    @Override
    public void onLifecycleEvent(LifecycleEvent event) {
    }
    @Override
    public void onVisibilityChanged(boolean visible) {
        destroyDrawingCache();
    }

    public void setVisibleAnimated(boolean visible, boolean need_animate) {
        // Acts only on a real change, so repeated calls don't restart a fade; INVISIBLE keeps the
        // layout space.
        if ((getVisibility() == View.VISIBLE) != visible) {
            if (visible) {
                setVisibility(View.VISIBLE);
                if (need_animate)
                    startAnimation(AppHelper.loadAnimation(android.R.anim.fade_in));
            } else {
                setVisibility(View.INVISIBLE);
                if (need_animate)
                    startAnimation(AppHelper.loadAnimation(android.R.anim.fade_out));
            }
        }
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
        // With one page or none, no dots are drawn.
        if (count <= 1) return;

        // The image holds two cells side by side. A 24-wide image gives 12-pixel cells, so 5 pages
        // take 60 and a 320-wide view starts them at 130.
        final int cell_size = ResourceCache.getWidth(R.drawable.pages) / 2;
        final int total_size = count * cell_size;
        final int offset_x = (getWidth() - total_size) / 2;
        // If the dots don't leave a positive margin on each side, nothing is drawn.
        if (offset_x <= 0) return;

        // Passes cell 0 for the current page and 1 for the others.
        for (int j = 0; j < count; ++j)
            CanvasHelper.drawResource(canvas, R.drawable.pages, 0, offset_x + j * cell_size, 0, j == current ? 0 : 1, 2);
    }
}
