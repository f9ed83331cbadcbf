/*
 * Draws a scroll thumb whose length and place follow the part of the content that is visible. The
 * thumb runs in a track between offsetTop and offsetBottom and shrinks when the list is pulled
 * past either end. setHeight, setPosition and setLayout only store values and invalidate; onDraw
 * does all the math and draws nothing unless the content is taller than the view.
 */
package net.bravidor.util;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class ScrollThumbView extends View implements LifecycleListener
{
    private int contentHeight;
    private int position;
    private int styleRes;
    private int offsetBottom;
    private int offsetTop;
    private int marginEnd;
    
    public ScrollThumbView(final Context context, final int styleRes) {
        super(context);
        this.styleRes = styleRes;
        AppHelper.addListener(this);
    }

    @Override
    public void onLifecycleEvent(final LifecycleEvent event) {
        
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        this.destroyDrawingCache();
    }

    /**
     * Returns true only when at least one of the three values changed.
     */
    public boolean setLayout(final int offsetTop, final int offsetBottom, final int marginEnd) {
        if (this.offsetTop != offsetTop || this.offsetBottom != offsetBottom || this.marginEnd != marginEnd) {
            this.offsetTop = offsetTop;
            this.offsetBottom = offsetBottom;
            this.marginEnd = marginEnd;
            invalidate();
            return true;
        }
        return false;
    }
    
    public int getOffsetTop() {
        return offsetTop;
    }
    
    public int getScrollerWidth() {
        return ResourceCache.getWidth(styleRes) + marginEnd;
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
    protected void onDraw(final Canvas canvas) {

        final int height = getHeight();
        if (contentHeight > height) {
            // Track length, kept at 0 or more.
            int length = Math.max(0, height - offsetTop - offsetBottom);
            final float proportion = contentHeight;
            // Length is track times visible share, at least twice the resource height, minus half
            // of any overscroll, and never below two thirds of the resource height. For example,
            // height and track 500, content 2000 and resource height 20 give max(40, 125) = 125;
            // at position -60 this becomes 125 - 30 = 95.
            int size = Math.max(ResourceCache.getHeight(styleRes) * 2 / 3, Math.max(ResourceCache.getHeight(styleRes) * 2, Math.round(length * height / proportion)) - (Math.abs((position < 0) ? position : Math.max(0, position - (contentHeight - height))) >> 1));

            int top;
            // At or past the last scroll position the thumb is pinned to the track's bottom;
            // otherwise it is placed in proportion to the position, with negative positions
            // counted as 0.
            if (position >= contentHeight - height) {
                top = length - size;
            } else {
                top = Math.min(length - size, Math.round(Math.max(0, position) * length / proportion));
            }

            CanvasHelper.drawResource(canvas, styleRes, 1, (float) (getWidth() - marginEnd), (float) (top + offsetTop), size);
        }
    }
    
    public void setHeight(final int listHeight) {
        this.contentHeight = listHeight;
        invalidate();
    }
    
    public void setPosition(final int listPosition) {
        this.position = listPosition;
        invalidate();
    }
}
