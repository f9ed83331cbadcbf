/*
 * Draws a clear key whose image switches between two drawables while pressed, and sizes itself to
 * the minimum taken from the unpressed drawable.
 */
package net.bravidor.view.phonepad;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.util.CanvasHelper;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

class ClearButton extends View {
    public ClearButton(Context context) {
        super(context);
        setWillNotCacheDrawing(true);
        setMinimumWidth(ResourceCache.getWidth(R.drawable.phonepad_header_btn_clear_0));
        setMinimumHeight(ResourceCache.getHeight(R.drawable.phonepad_header_btn_clear_0));
    }

    @Override
    protected void drawableStateChanged() {
        // Requests a redraw on each state change, so that a press or release repaints with the
        // matching drawable.
        invalidate();
        super.drawableStateChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the pressed image only while pressed. The image is anchored at the centre, since a
        // shift right by one halves the width and the height.
        CanvasHelper.drawResource(
                canvas,
                isPressed() ?
                        R.drawable.phonepad_header_btn_clear_1 :
                        R.drawable.phonepad_header_btn_clear_0,
                12, getWidth() >> 1, getHeight() >> 1);
    }

    @Override
    protected void onMeasure(int width, int height) {
        // Ignores the parent's measure spec and always reports the minimum size set in the
        // constructor.
        setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
    }
}
