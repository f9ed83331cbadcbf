/*
 * Paints its whole area in the fade resource color at an alpha supplied through
 * setBackgroundAlpha, which FadeHandler calls on each animation step.
 */
package net.bravidor.view.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import net.bravidor.util.CanvasHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

public class FadeView extends View implements LifecycleListener {
    private int color;

    //***********************************************************
    // 创建\绘制\销毁
    //***********************************************************
    public FadeView(Context context) {
        super(context);
    }

    /**
     * Keeps the resource color's red, green and blue and replaces only the alpha. For example,
     * alpha 156 gives that color at 156/255 opacity.
     */
    final void setBackgroundAlpha(int alpha) {
        final int orig = ResourceCache.getCachedInt(R.color.fade);
        final int c = Color.argb(alpha, Color.red(orig), Color.green(orig), Color.blue(orig));
        // Invalidates only when the resulting color changes, so animation steps that round to the
        // same alpha cause no redraw.
        if (c != color) {
            color = c;
            invalidate();
        }
    }

    @Override
    public void onLifecycleEvent(LifecycleEvent event) {
    }

    @Override
    public void onVisibilityChanged(boolean state) {
        destroyDrawingCache();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制背景
        CanvasHelper.fillColor(canvas, color, 0, 0, getWidth(), getHeight());
    }
}
