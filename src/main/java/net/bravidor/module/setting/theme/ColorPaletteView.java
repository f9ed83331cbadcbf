package net.bravidor.module.setting.theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One palette of a theme: its main colour over its second colour, ringed when it is the palette in
 * use.
 */
public class ColorPaletteView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mainColor;
    private int altColor;
    private boolean current;

    public ColorPaletteView(Context context) {
        super(context);
    }

    public void setColors(int mainColor, int altColor) {
        this.mainColor = mainColor;
        this.altColor = altColor;
        invalidate();
    }

    public void setCurrentPalette(boolean current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.7f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(altColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(mainColor);
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, 180, 180, true, paint);
        if (current) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius * 0.15f);
            canvas.drawCircle(cx, cy, radius * 1.2f, paint);
        }
    }
}
