/*
 * Draws one toolbar action icon at the size of the panel_icon_1 image, with that image as a
 * highlight behind it when enabled and either pressed or selected. setStates chooses the action,
 * clears the pressed state and redraws.
 */
package net.bravidor.view.panel;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.contact.ContactActions;
import net.bravidor.contact.ToolbarAction;
import net.bravidor.util.AppHelper;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

public class PanelIconView extends View implements LifecycleListener {
    /**
     * Action handed to drawPanelIcon; null until setStates is called.
     */
    private ToolbarAction states;

    public PanelIconView(Context context, boolean is_left) {
        super(context);
        AppHelper.addListener(this);
        // These minimums set the view's size, since onMeasure reports the suggested minimums.
        setMinimumWidth(ResourceCache.getWidth(R.drawable.panel_icon_1));
        setMinimumHeight(ResourceCache.getHeight(R.drawable.panel_icon_1));
        setWillNotCacheDrawing(true);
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
        invalidate();
        super.drawableStateChanged();
    }

    public int getRealHeight() {
        return ResourceCache.getHeight(R.drawable.panel_icon_1);
    }

    public int getRealWidth() {
        return ResourceCache.getWidth(R.drawable.panel_icon_1);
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
        // Only the highlight depends on being enabled. The icon is drawn in every state, with the
        // pressed or selected flag and the enabled flag passed on.
        if (isEnabled() && (isPressed() || isSelected()))
            CanvasHelper.drawResource(canvas, R.drawable.panel_icon_1, 0, 0, 0);
        ContactActions.drawPanelIcon(canvas, states, getWidth()/2, getHeight(), isPressed() || isSelected(), isEnabled());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs; Android's suggested minimum is the larger of the minimum set
        // in the constructor and the background's minimum.
        setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
    }

    public void setStates(ToolbarAction group_states) {
        states = group_states;
        // Clearing pressed keeps a highlight from an earlier press from carrying over to the new
        // action.
        setPressed(false);
        invalidate();
    }
}
