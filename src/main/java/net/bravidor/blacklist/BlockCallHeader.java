/*
 * Custom view that draws a blacklist screen header: a stretched panel background, a back arrow at
 * the left and a title beside it. Icons and text are centred in the panel height minus its shadow,
 * and the text colour switches with the pressed state.
 */
package net.bravidor.blacklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import net.bravidor.data.Settings.Font;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.view.PreferencesLayout;

import bravidor.xphonefree.R;

public class BlockCallHeader extends View {

    PreferencesLayout.Type panelType = PreferencesLayout.Type.APPLICATION;
    private boolean highlighted = false;

    private int rightInset;

    private String title;

    public BlockCallHeader(Context c, String title) {
        super(c);
        this.title = title;
    }

    @Override
    protected void drawableStateChanged() {
        // Redraws on press changes, since onDraw picks the text colour from isPressed().
        this.invalidate();
        super.drawableStateChanged();
    }

    public int getLayoutHeight() {
        return ResourcesManager.getHeight(R.drawable.contacts_panel);
    }

    public int getShadowHeight() {
        return ResourcesManager.getDimension(R.integer.top_panel_shadow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final boolean pressed = isPressed();
        final int hd = DrawHelper.horizontalPadding;
        int pos_arrow = hd;
        final int pos_title = hd + DrawHelper.iconTextGap;
        final int padding_arrow = DrawHelper.horizontalPadding;
        final String titleStr = title;

        DrawHelper.drawStretched(canvas, R.drawable.contacts_panel, 0, 0.0f, 0.0f, getWidth(), 0);

        // The vertical centre line excludes the bottom shadow; for example, a 60px panel with a
        // 6px shadow gives 54, so the arrow centre sits at y 27.
        int highLightedHeight = getLayoutHeight() - getShadowHeight();
        int width = getWidth() - padding_arrow;
        int rightWidth = 0;

        Bitmap arrowLeft = ResourcesManager.getBitmap(R.drawable.panel_icon_back);
        int textColorID = pressed ? R.array.text_panel_1 : R.array.text_panel_0;

        DrawHelper.drawIcon(canvas, ResourcesManager.getTextColor(textColorID), arrowLeft, 8, pos_arrow, highLightedHeight >> 1);

        Bitmap arrowRight = null;
        if (arrowRight != null) {
            DrawHelper.drawIcon(canvas, ResourcesManager.getTextColor(textColorID), arrowRight, 9,
                    width - arrowRight.getWidth() / 2, highLightedHeight >> 1);
            rightWidth = arrowRight.getWidth();
            rightInset = hd + rightWidth;
        }

        // The title x works out to horizontalPadding + arrow width + iconTextGap, for example 10 +
        // 24 + 8 = 42. The title stops horizontalPadding short of the right edge, and nothing is
        // drawn for a null or empty title.
        if (!TextUtils.isEmpty(titleStr))
            DrawHelper.drawText(canvas, titleStr, pos_arrow + arrowLeft.getWidth() + pos_title - padding_arrow,
                    0, width - rightWidth, highLightedHeight,
                    12, Font.GROUP_NAME, textColorID);
    }

}
