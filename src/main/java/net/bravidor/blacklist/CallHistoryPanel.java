/*
 * Title bar view drawn entirely in onDraw: a stretched panel background, a back icon at the left
 * and the title text after it, all vertically centred in the panel height minus its shadow. Its
 * pressed state switches the tint style of icon and text, and drawableStateChanged repaints so the
 * change shows.
 */
package net.bravidor.blacklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import net.bravidor.contact.TextStyle;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.ResourceCache;
import net.bravidor.view.ScreenType;

import bravidor.xphonefree.R;

public class CallHistoryPanel extends View {

    ScreenType displayMode = ScreenType.APPLICATION;

    private String title;

    private int textOffset;

    private boolean highlighted = false;

    public CallHistoryPanel(final Context context, final String title) {
        super(context);
        this.title = title;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        CanvasHelper.drawResourceSized(canvas, R.drawable.contacts_panel, 0, 0, 0, getWidth(), 0);

        String str_ = title;

        final int spacing = CanvasHelper.mediumSpacing;
        // Height without the drop shadow, used for centring; e.g. a 120 pixel panel with a 10
        // pixel shadow gives 110 and a center_y of 55.
        final int panelHeight = getLayoutHeight() - getShadowHeight();
        final int center_y = panelHeight >> 1;

        final Bitmap backIcon = ResourceCache.getBitmap(R.drawable.panel_icon_back);
        final int backIconTintStyle = isPressed() ? R.array.text_panel_1 : R.array.text_panel_0;
        CanvasHelper.drawBitmapWithShadow(canvas,
                ResourceCache.getStyle(backIconTintStyle),
                backIcon,
                8,
                spacing, center_y);

        // Text starts after the left spacing, the icon width and a large gap.
        int x = spacing + backIcon.getWidth() + CanvasHelper.largeSpacing;

        final int rightSideWidth;
        // No icon is shown on the right side.
        final Bitmap rightSideIcon = null;
        if (rightSideIcon != null) {
            CanvasHelper.drawBitmapWithShadow(canvas,
                    ResourceCache.getStyle(backIconTintStyle),
                    rightSideIcon,
                    9,
                    getWidth() - rightSideIcon.getWidth() / 2 - CanvasHelper.mediumSpacing, center_y);
            rightSideWidth = rightSideIcon.getWidth();
            textOffset = CanvasHelper.mediumSpacing + rightSideWidth;
        } else {
            rightSideWidth = 0;
        }

        // A null or empty title still leaves the background and the back icon drawn.
        if (TextUtils.isEmpty(str_)) {
            return;
        }

        CanvasHelper.drawText(canvas,
                str_,
                x, 0,
                getWidth() - rightSideWidth - CanvasHelper.mediumSpacing,
                panelHeight,
                12,
                TextStyle.GROUP_NAME,
                backIconTintStyle);
    }

    @Override
    protected void drawableStateChanged() {
        // Pressing changes no drawable here, so the explicit invalidate is what makes onDraw pick
        // up the new tint.
        invalidate();
        super.drawableStateChanged();
    }

    public int getLayoutHeight() {
        // Full drawable height including the shadow strip; callers subtract getShadowHeight for
        // the visible part.
        return ResourceCache.getHeight(R.drawable.contacts_panel);
    }

    public int getShadowHeight() {
        return ResourceCache.getDimen(R.integer.top_panel_shadow);
    }
}
