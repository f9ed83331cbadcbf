/*
 * A single row of the details overlay: a title line and a value line, set to the right of an icon
 * over a nine-slice bubble whose bitmap and text colours switch while the row is pressed.
 * measureTextHeight derives the row height from both strings wrapped to the given width, and that
 * height serves as the minimum in the constructor and as the measured height in onMeasure. onDraw
 * works backwards from the same value to get the text block height and centres the block
 * vertically. The row registers with AppHelper while it is attached to a window.
 */
package net.bravidor.view.details2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;

import net.bravidor.contact.TextStyle;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.AppHelper;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

public class DetailsItemView extends View implements LifecycleListener {

    private String title = "";
    private String value = "";

    /**
     * pair.first becomes the title and pair.second the value; width is used right away to set a
     * minimum height before any layout pass.
     */
    public DetailsItemView(Context context, Pair<String, String> pair, int width) {
        super(context);
        AppHelper.addListener(this);
        title = pair.first;
        value = pair.second;
        setMinimumWidth(width);
        setMinimumHeight(measureTextHeight(width));
    }

    private int measureTextHeight(int width) {
        // The horizontal unit is one third of the background bitmap's width, so a 90px bitmap
        // gives 30px.
        int spacing = ResourceCache.getWidth(R.drawable.tooltip_0) / 3;
        // text starts to the right of the icon
        final int textX0 = spacing * 3 / 4 + ResourceCache.getWidth(R.drawable.tooltip_icon) + CanvasHelper.baseSpacing;
        // The right margin is half of the spacing unit.
        final int textX1 = width - spacing / 2;
        Rect textRect = new Rect(textX0, 0, textX1, 0);
        CanvasHelper.measureTextBounds(title, textRect, TextStyle.DETAILS_LIST_TITLE);
        Rect textRect2 = new Rect(textX0, 0, textX1, 0);
        CanvasHelper.measureTextBounds(value, textRect2, TextStyle.DETAILS_LIST_VALUE, 32);
        // The title height and value height are read back from the two rects after measuring, with
        // baseSpacing between them.
        final int textHeight = textRect.height() + CanvasHelper.baseSpacing + textRect2.height();
        // The floor is two thirds of the background height: with a 90px bitmap, spacing 30 and
        // 50px of text, this is max(60, 30 + 50) = 80.
        return Math.max(ResourceCache.getHeight(R.drawable.tooltip_0) * 2 / 3, spacing + textHeight);
    }

    @Override
    public void onLifecycleEvent(LifecycleEvent event) {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        destroyDrawingCache();
    }

    @Override
    protected void drawableStateChanged() {
        // Redrawing on a state change is what swaps in the pressed bitmap and the pressed text
        // colours.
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
        final int spacing = ResourceCache.getWidth(R.drawable.tooltip_0) / 3;
        // text starts to the right of the icon
        final int textX0 = spacing * 3 / 4 + ResourceCache.getWidth(R.drawable.tooltip_icon) + CanvasHelper.baseSpacing;
        final int textX1 = getWidth() - spacing / 2;
        // Undoes the spacing added in measureTextHeight; when the two-thirds floor applies, this
        // is taller than the text itself (60 - 30 = 30 in the example above).
        final int textHeight = measureTextHeight(getWidth()) - spacing;
        // Shift binds more loosely than minus, so this is (height - textHeight) / 2, which centres
        // the text block.
        final int textY0 = getHeight() - textHeight >> 1;
        final int textY1 = textY0 + textHeight;
        // The bubble is centred, and its height textHeight + spacing equals measureTextHeight's
        // result.
        CanvasHelper.drawBitmapNineSlice(canvas, ResourceCache.getBitmap((isPressed() ? R.drawable.tooltip_1 : R.drawable.tooltip_0)), 12, getWidth() / 2, getHeight() / 2, getWidth(), textHeight + spacing);
        CanvasHelper.drawText(canvas, title, textX0, textY0, textX1, textY1, 0, TextStyle.DETAILS_LIST_TITLE, isPressed() ? R.array.text_group_name_1 : R.array.text_group_name_0);
        // The icon is centred at x = spacing / 2 on the row's vertical middle.
        CanvasHelper.drawResource(canvas, R.drawable.tooltip_icon, 8, spacing >> 1, getHeight() >> 1);
        CanvasHelper.drawText(canvas, value, textX0, textY0, textX1, textY1, 34, TextStyle.DETAILS_LIST_VALUE, isPressed() ? R.array.text_group_name_1 : R.array.text_group_name_0);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // heightMeasureSpec is ignored, so the height always comes from the text wrapped at the
        // resolved width.
        final int height = measureTextHeight(width);
        setMeasuredDimension(width, height);
    }
}
