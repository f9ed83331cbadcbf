/*
 * A single row of the group panel: a label drawn over a background slice chosen by the row's
 * GroupPosition and by whether it is pressed or marked active. The active flag lets the owning
 * list highlight a row without a touch. The row's height is fixed to its background's height. It
 * registers with AppHelper while attached.
 */
package net.bravidor.view.group;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.contact.TextStyle;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.AppHelper;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

public class GroupItemView extends View implements LifecycleListener {

    private String label;
    private GroupPosition position;
    private boolean active;

    public GroupItemView(Context context, GroupPosition position, String label) {
        super(context);
        this.position = position;
        this.label = label;
        // Set from the unpressed, inactive background; the top, body and bottom variants can
        // differ in height.
        setMinimumHeight(ResourceCache.getHeight(getBackgroundResource()));
        setWillNotCacheDrawing(true);
        AppHelper.addListener(this);
    }

    private int getBackgroundResource() {
        // Pressed and active look the same; both pick the _1 bitmaps.
        boolean pressed = isPressed() || active;
        switch (position) {
            case TOP:
                return pressed ? R.drawable.panel_groups_top_1 : R.drawable.panel_groups_top_0;
            case BODY:
                return pressed ? R.drawable.panel_groups_body_1 : R.drawable.panel_groups_body_0;
            case BOTTOM:
                return pressed ? R.drawable.panel_groups_bottom_1 : R.drawable.panel_groups_bottom_0;
            default:
                // Any other position gets resource 0.
                return 0;
        }
    }

    // Extra height of the top panel compared to a body panel
    private int getEdgeHeight(){
        // With a 60px top slice and a 50px body slice, the edge is 10px; onDraw also uses it as
        // the label's side inset.
        return ResourceCache.getHeight(R.drawable.panel_groups_top_0) - ResourceCache.getHeight(R.drawable.panel_groups_body_0);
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
        final int edge = getEdgeHeight();
        CanvasHelper.drawResourceHorizontalSlices(canvas, getBackgroundResource(), 0, 0, 0, getWidth());

        // Only a TOP row moves its text box down by the edge, so its label lines up with the
        // body-height area under the extra strip.
        int alignTop = position == GroupPosition.TOP ? edge : 0;
        // The label box is inset by edge + largeSpacing on each side, and is one body slice tall
        // minus baseSpacing at the top and bottom.
        CanvasHelper.drawText(canvas, label, edge + CanvasHelper.largeSpacing, alignTop + CanvasHelper.baseSpacing, getWidth() - edge - CanvasHelper.largeSpacing, alignTop + ResourceCache.getHeight(R.drawable.panel_groups_body_0) - CanvasHelper.baseSpacing, 28, TextStyle.GROUP_NAME, isPressed() || active ? R.array.text_popup_1 : R.array.text_popup_0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores heightMeasureSpec and stays at the background's height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getSuggestedMinimumHeight());
    }

    public void setActive(boolean active) {
        // Only invalidates on a real change, since the owning list calls this for every row on
        // each state change.
        if (this.active != active) {
            this.active = active;
            invalidate();
        }
    }

}
