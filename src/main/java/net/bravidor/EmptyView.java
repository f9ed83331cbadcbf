/*
 * Placeholder for an empty list: an optional skin-tinted icon centred in the upper part, with a
 * message drawn below it in the list header text style.
 */
package net.bravidor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.data.Settings$Font;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.SkinManager;

import bravidor.xphonefree.R;

public class EmptyView extends View {
    private Bitmap icon = null;
    private String text = "";

    public EmptyView(Context context, int rid, int rid_text) {
        super(context);
        // A resource id of 0 or less means no icon.
        if (rid > 0) {
            icon = ResourcesManager.getBitmap(rid);
        }
        text = context.getString(rid_text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout starts a seventh of the height down. With height 700 and a 100-pixel icon, the
        // icon spans 100–200 and the text starts at 100 + 100 + 20 = 220.
        int y = 0;
        if (icon != null) {
            DrawHelper.drawTintedBitmap(canvas, SkinManager.getSkin().getIconColor(), icon, 12, getWidth() / 2, (getHeight() / 7) + icon.getHeight() / 2);
            y += icon.getHeight();
        }
        DrawHelper.drawTextInArea(canvas, text, 0, y + (getHeight() / 7) + (getHeight() / 35),
                getWidth(), getHeight(), 20, Settings$Font.LIST_TITLE, R.array.text_list_header);
    }
}
