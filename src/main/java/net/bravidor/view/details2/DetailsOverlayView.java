/*
 * A full-size translucent overlay that lists the entries of a TooltipId as DetailsItemView rows,
 * stacked and centred vertically. showGroup fills the rows from MainController.fillTooltip, fades
 * in the overlay and then each row in turn, or hides the overlay when given null. Each click fades
 * one row out and marks it selected. Once every row is selected, the overlay asks MainController
 * to show the next tooltip. onTouchEvent takes every touch, so views beneath get none while the
 * overlay is hit. Listener registration is left to the caller through setListening.
 */
package net.bravidor.view.details2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;

import net.bravidor.contact.MainController;
import net.bravidor.contact.TooltipId;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.AppHelper;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

public class DetailsOverlayView extends FrameLayout implements View.OnClickListener, LifecycleListener {

    /**
     * The group currently shown; showGroup compares against it so that a repeat call for the same
     * group does not rebuild the rows.
     */
    private TooltipId group;

    public DetailsOverlayView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; this turns it on so the tinted fill gets painted.
        setWillNotDraw(false);
        setWillNotCacheDrawing(true);
        // Starts hidden until showGroup is called with a non-null group.
        setVisibility(INVISIBLE);
    }

    // Stacks the children vertically, centered in the given height
    private void layoutChildren(int width, int height) {
        final int childCount = getChildCount();
        if (width != 0 && height != 0 && childCount != 0) {
            int maxHeight = 0;
            // The gaps number one fewer than the rows: three rows 100px tall with 20px spacing
            // total 340, and in a 1000px-tall overlay the first top is (1000 - 340) >> 1 = 330.
            maxHeight += CanvasHelper.largeSpacing * (childCount - 1);
            for (int i = 0; i < childCount; i++) {
                maxHeight += getChildAt(i).getHeight();
            }
            int top = height - maxHeight >> 1;
            for (int i = 0; i < childCount; i++) {
                final View v = getChildAt(i);
                int child_height = v.getHeight();
                // Each row spans the full width at its current height, and the next top moves down
                // by that height plus the gap.
                v.layout(0, top, width, top + child_height);
                top += CanvasHelper.largeSpacing + child_height;
            }
        }
    }

    public void showGroup(TooltipId group, boolean animate) {
        // The call does nothing until the overlay has a non-zero size; nothing is queued for
        // later.
        boolean visible = getWidth() != 0 && getHeight() != 0;
        if (visible) {
            boolean newVisible = group != null;
            // This parses as (visible now != should be visible), or still visible with a different
            // group; a repeat call for the group already shown changes nothing.
            if (getVisibility() == VISIBLE != newVisible || newVisible && this.group != group) {
                this.group = group;
                if (newVisible) {
                    removeAllViewsInLayout();
                    ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
                    MainController.fillTooltip(this.group, list);
                    for (Pair<String, String> pair : list) {
                        // Rows are sized from the overlay's shorter side, for example 1080 on a
                        // 1080x1920 overlay.
                        DetailsItemView view = new DetailsItemView(getContext(), pair, Math.min(getWidth(), getHeight()));
                        view.setOnClickListener(this);
                        addView(view);
                    }
                    layoutChildren(getWidth(), getHeight());
                    setVisibility(VISIBLE);
                    if (animate) {
                        Animation anim = AppHelper.loadAnimation(android.R.anim.fade_in);
                        // The overlay fades in after 500 ms, and the rows then start at 750, 900,
                        // 1050 ms and so on, 150 ms apart.
                        anim.setStartOffset(500);
                        startAnimation(anim);
                    }
                    for (int i = 0, count = getChildCount(); i < count; i++) {
                        View v = getChildAt(i);
                        Animation anim = AppHelper.loadAnimation(android.R.anim.fade_in);
                        anim.setStartOffset(i * 150 + 750);
                        v.startAnimation(anim);
                    }
                } else {
                    setVisibility(INVISIBLE);
                    if (animate) {
                        startAnimation(AppHelper.loadAnimation(android.R.anim.fade_out));
                    }
                }
            }
        }
    }

    @Override
    public void onLifecycleEvent(LifecycleEvent event) {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        destroyDrawingCache();
    }

    /**
     * Adds this overlay to AppHelper's listeners when true and removes it when false.
     */
    public void setListening(boolean listening) {
        if (listening) {
            AppHelper.addListener(this);
        } else {
            AppHelper.removeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The selected flag marks a row as dismissed, and the loop below counts on it.
        v.setSelected(true);
        v.setVisibility(INVISIBLE);
        v.startAnimation(AppHelper.loadAnimation(android.R.anim.fade_out));
        // The first row not yet dismissed ends the handler, so the next tooltip is requested only
        // after the last row is clicked.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            if (!getChildAt(i).isSelected()) {
                return;
            }
        }
        MainController.showTooltip(MainController.getTooltipToShow(), true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = ResourceCache.getCachedInt(R.color.fade);
        // The fade colour's RGB is drawn at alpha 0x9c over the whole overlay.
        CanvasHelper.fillColor(canvas, Color.argb(0x9c, Color.red(color), Color.green(color), Color.blue(color)), 0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // super positions the children first, then they are restacked and centred in the new size.
        layoutChildren(r - l, b - t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true takes every touch, including those on empty space.
        return true;
    }
}
