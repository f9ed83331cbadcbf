/*
 * Header view that draws an optional tinted icon near the top, centred horizontally, with a title
 * label below it.
 */
package net.bravidor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.contact.TextStyle;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;

import bravidor.xphonefree.R;

public class HeaderView extends View {

    private Bitmap icon = null;
    private String label = "";

    public HeaderView(Context context, int resId, int stringId) {
        super(context);
        // Only positive resource ids load an icon; with no icon, none is drawn and the text moves
        // up.
        if(resId > 0) {
            icon = ResourceCache.getBitmap(resId);
        }
        label = context.getString(stringId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = 0;
        if(icon != null) {
            final int color = ThemeResources.getCurrentTheme().getAltColor();
            CanvasHelper.drawBitmapTinted(
                canvas,
                color,
                icon,
                12,
                getWidth() / 2,
                (getHeight() / 7) + (icon.getHeight() / 2));
            h = icon.getHeight();
        }

        // With a height of 350 and a 70-pixel icon, the icon is drawn at y 85 (50 + 35) and the
        // text at y 130 (70 + 50 + 10); with no icon, the text y is 60.
        CanvasHelper.drawText(
            canvas,
            label,
            0,
            h + (getHeight() / 7) + (getHeight() / 35),
            getWidth(),
            getHeight(),
            20,
            TextStyle.LIST_TITLE,
            R.array.text_list_header);
    }
}
