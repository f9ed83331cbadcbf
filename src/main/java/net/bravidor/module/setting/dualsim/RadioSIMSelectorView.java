/*
 * Draws the SIM color choices as a grid of four columns, highlights the selected one and lets a
 * touch change it. The selected color is kept in the color field. Both setColor and touches write
 * it and call invalidate. onDraw and onTouchEvent work out the same cell boxes from the current
 * size, so the cell that gets drawn is the one that gets hit. onMeasure fixes the height to the
 * minimum set in the constructor.
 */
package net.bravidor.module.setting.dualsim;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


import bravidor.xphonefree.R;

import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.FaceColor;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.CanvasHelper;

public class RadioSIMSelectorView extends View{
    /**
     * The current selection. onDraw compares it by identity with each entry of colors to choose
     * the cell that gets the highlight.
     */
    FaceColor color = FaceColor.RED;

    /**
     * The order fixes each color's grid position: index i goes to row i / 4 and column i % 4, so
     * more entries add rows.
     */
    public final static FaceColor[] colors = {
            FaceColor.RED,
            FaceColor.ORANGE,
            FaceColor.YELLOW,
            FaceColor.GREEN,
            FaceColor.CYAN,
            FaceColor.BLUE,
            FaceColor.PINK,
            FaceColor.GRAYSCALE,
    };

    public RadioSIMSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The narrowest usable row holds four icons side by side.
        setMinimumWidth(4 * ResourceCache.getWidth(R.drawable.swipe_action_call_blue));
        // One icon height a row. An icon 40 px high with 8 colors gives 40 * ((8 + 3) / 4) = 80 px.
        setMinimumHeight(ResourceCache.getHeight(R.drawable.swipe_action_call_blue) * ((colors.length + 3) / 4));
    }

    public FaceColor getColor() {
        return color;
    }

    public void setColor(FaceColor color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // cn and pn are half a cell's width and height, with rows = (colors.length + 3) / 4. For a
        // 400 x 80 view with 8 colors, cn = 50 and pn = 80 / 4 = 20. Index 5 then has j = 1, x =
        // 100 and y = 40, so its cell spans 100..200 by 40..80 and its icon is centred at (150,
        // 60).
        int cn = getWidth() / 8;
        int pn = getHeight() / ((colors.length + 3) / 4 * 2);
        for (int i = 0, x, y, j; i < colors.length; ++i) {
            j = i / 4;
            x = (i - j * 4) * getWidth() / 4;
            y = 2 * j * pn;
            if (color == colors[i]) {
                final int radio_btn_press_bg_color = ThemeResources.isDark() ? 0xFF0099CC : 0xFF33B5E5;
                // ANDing the highlight color with this mask keeps its RGB and sets its alpha,
                // which gives a stronger fill while the view is pressed.
                final int radio_btn_bg_alpha = isPressed() ? 0xB0FFFFFF : 0x40FFFFFF;
                CanvasHelper.drawBorderedRect(canvas,
                        radio_btn_press_bg_color,
                        radio_btn_press_bg_color & radio_btn_bg_alpha,
                        x, y, x + 2 * cn, y + 2 * pn
                );
            }
            CanvasHelper.drawBitmapAnchored(canvas, DualSimSettings.getSimLargeIcon(colors[i]), 12, x + cn, y + pn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The width follows the parent's spec. The height ignores heightMeasureSpec and is always
        // the constructor's minimum.
        setMeasuredDimension(w, getSuggestedMinimumHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                // The view is pressed only between down and up, and onDraw uses that state to pick
                // the stronger fill.
                setPressed(event.getAction() == MotionEvent.ACTION_DOWN);
                invalidate();
            // Down and up have no break and fall through to here, so they also select the cell
            // under the finger.
            case MotionEvent.ACTION_MOVE:
                int cn = getWidth() / 8;
                int pn = getHeight() / ((colors.length + 3) / 4 * 2);
                for (int i = 0, x, y, j; i < colors.length; ++i) {
                    j = i / 4;
                    x = (i - j * 4) * getWidth() / 4;
                    y = 2 * j * pn;
                    // The comparisons are strict, so a touch exactly on a cell edge selects
                    // nothing. The box is the same one onDraw fills.
                    if (event.getX() > x && event.getX() < x + 2 * cn
                            && event.getY() > y && event.getY() < y + 2 * pn) {
                        color = colors[i];
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                invalidate();
                break;
            default:
        }
        // The view consumes every event, including those the switch ignores, so it keeps receiving
        // the rest of the gesture.
        return true;
    }


}
