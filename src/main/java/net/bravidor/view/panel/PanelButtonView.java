/*
 * Draws a fixed-size panel button: a highlight image when pressed or selected, then an icon from
 * DataHelper placed at the horizontal centre and bottom edge. Its size comes from the panel_icon_1
 * image through the minimum dimensions, which onMeasure returns whatever the parent's specs are.
 * setStates swaps the icon and clears the pressed state. The view registers with ActivityHub when
 * built and attached, and unregisters when detached.
 */
package net.bravidor.view.panel;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.data.DataHelper;
import net.bravidor.data.DataHelper.IconPanel;
import net.bravidor.engine.ActivityHub;
import net.bravidor.engine.ActivityHub.ActivityListener;
import net.bravidor.engine.ActivityHub.ActivityListener.AppEvent;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.SkinDrawer;

import bravidor.xphonefree.R;

public class PanelButtonView extends View implements ActivityListener {
    public PanelButtonView(final Context context, final boolean topMode) {
        super(context);
        ActivityHub.addListener(this);
        setMinimumWidth(ResourcesManager.getImageWidth(R.drawable.panel_icon_1));
        setMinimumHeight(ResourcesManager.getImageHeight(R.drawable.panel_icon_1));
        setWillNotCacheDrawing(true);
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        destroyDrawingCache();
    }

    @Override
    public void onAppEvent(final AppEvent event) {
    }

    private IconPanel iconPanel;

    public int getRealWidth() {
        return ResourcesManager.getImageWidth(R.drawable.panel_icon_1);

    }

    public int getRealHeight() {
        return ResourcesManager.getImageHeight(R.drawable.panel_icon_1);
    }

    @Override
    protected void drawableStateChanged() {
        // onDraw reads the pressed, selected and enabled states directly, so any state change must
        // trigger a redraw.
        invalidate();
        super.drawableStateChanged();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The highlight appears only when enabled; a disabled button draws just the icon, with its
        // enabled flag passed as false.
        if (isEnabled() && (isPressed() || isSelected())) {
            SkinDrawer.drawImage(canvas, R.drawable.panel_icon_1, 0, 0, 0);
        }
        // The pressed-or-selected and enabled flags are passed on so the icon can match the
        // background state.
        DataHelper.drawIconPanel(canvas, iconPanel, getWidth() / 2, getHeight(), isPressed() || isSelected(), isEnabled());
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The parent's measure specs are ignored; the size is always the panel_icon_1 image size.
        setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
    }

    public void setStates(final IconPanel icon) {
        iconPanel = icon;
        // Clears any leftover press so the new icon does not start out highlighted.
        setPressed(false);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        ActivityHub.addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ActivityHub.removeListener(this);
        super.onDetachedFromWindow();
    }
}
