/*
 * Draws a centred row of page-indicator dots from a two-frame skin image, with the first frame for
 * the selected page and the second for the others. Callers push the page count and selection
 * through setPageState, which redraws only on change. setVisibleAnimated toggles visibility with
 * an optional fade. The view registers with ActivityHub when built and when attached, and
 * unregisters when detached.
 */
package net.bravidor.view.panel;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.engine.ActivityHub;
import net.bravidor.engine.ActivityHub.ActivityListener;
import net.bravidor.engine.ActivityHub.ActivityListener.AppEvent;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.SkinDrawer;

import bravidor.xphonefree.R;

public class PagesView extends View implements ActivityListener {
    public PagesView(final Context context) {
        super(context);
        ActivityHub.addListener(this);
        setWillNotCacheDrawing(true);
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        destroyDrawingCache();
    }

    @Override
    public void onAppEvent(final AppEvent event) {
    }

    private int pageCount;
    private int selectedPage;

    public static int getViewHeight() {
        return ResourcesManager.getImageHeight(R.drawable.pages);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // With zero or one page nothing is drawn.
        if (pageCount > 1) {
            // The pages image holds two frames side by side: selected and unselected
            int step = ResourcesManager.getImageWidth(R.drawable.pages) / 2;
            // Centres the row, e.g. width 320, step 20 and 5 pages give (320 - 100) / 2 = 110; a
            // row as wide as or wider than the view makes off zero or negative, and then no dots
            // are drawn at all.
            int off = (getWidth() - pageCount * step) / 2;
            if (off > 0) {
                for (int i = 0; i < pageCount; i++) {
                    // Frame 0 marks the selected page and frame 1 the rest; a selectedPage outside
                    // 0 to pageCount - 1 leaves every dot unselected.
                    SkinDrawer.drawImageFrame(canvas, R.drawable.pages, 0, off + i * step, 0, i == selectedPage ? 0 : 1, 2);
                }
            }
        }
    }

    public void setPageState(int pageCount, int selectedPage) {
        // Skips the redraw when neither value changed.
        if (this.selectedPage != selectedPage || this.pageCount != pageCount) {
            this.pageCount = pageCount;
            this.selectedPage = selectedPage;
            invalidate();
        }
    }

    public void setVisibleAnimated(final boolean visible, final boolean animated) {
        // Acts only when the requested visibility differs from the current one, so repeated calls
        // do not restart a fade; hiding uses INVISIBLE, so the view keeps its layout space.
        if (getVisibility() == View.VISIBLE != visible) {
            if (visible) {
                setVisibility(View.VISIBLE);
                if (animated) {
                    startAnimation(ActivityHub.loadAnimation(android.R.anim.fade_in));
                }
            } else {
                setVisibility(View.INVISIBLE);
                if (animated) {
                    startAnimation(ActivityHub.loadAnimation(android.R.anim.fade_out));
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        ActivityHub.addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ActivityHub.removeListener(this);
        super.onDetachedFromWindow();
    }
}
