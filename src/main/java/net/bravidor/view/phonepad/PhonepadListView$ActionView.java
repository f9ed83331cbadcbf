/*
 * Draws one icon for the swipe action currently set, centred in the view. setSwipeAction stores
 * the action and asks for a redraw only when it changes. onDraw maps the action to a bitmap from
 * ResourcesManager or DataDualSIM and draws it. A null action, or a case with no bitmap, leaves
 * the view blank.
 */
package net.bravidor.view.phonepad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.data.DataDualSIM;
import net.bravidor.data.DataDualSIM.SIM;
import net.bravidor.data.DataDualSIM.SIMColor;
import net.bravidor.data.Settings;
import net.bravidor.data.Settings.SwipeAction;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;

import bravidor.xphonefree.R;

// Action для свайпа
final class ActionView extends View {
    public ActionView(Context context) {
        super(context);
        // With drawing caching turned off, every redraw goes through onDraw and shows the current
        // action.
        setWillNotCacheDrawing(true);
    }

    private SwipeAction swipeAction;
    /**
     * The value comes straight from Settings on each call, so the view keeps no copy of the
     * default action.
     */
    public int getDefaultAction() { return Settings.getDefaultAction(); }
    public void setSwipeAction(SwipeAction action) {
        // Enum values are single instances, so this reference check skips the redraw when the same
        // action is set again.
        if(swipeAction != action) {
            swipeAction = action;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bmp = null;
        if(swipeAction != null) {
            switch (swipeAction) {
                case MAKE_CALL:
                    bmp = ResourcesManager.getBitmap(R.drawable.swipe_action_call);
                    break;
                case SEND_MESSAGE:
                    bmp = ResourcesManager.getBitmap(R.drawable.swipe_action_message);
                    break;
                case DELETE_CALL:
                    bmp = ResourcesManager.getBitmap(R.drawable.swipe_action_delete);
                    break;
                case MAKE_ACTION:
                    bmp = ResourcesManager.getBitmap(R.drawable.swipe_action);
                    break;
                case MAKE_CALL_SIM:
                    // A swipe to call without a fixed SIM asks the colour-based lookup for its
                    // icon and passes no colour.
                    bmp = DataDualSIM.getSwipeIconForColor((SIMColor) null);
                    break;
                case MAKE_CALL_SIM1:
                    bmp = DataDualSIM.getSimSwipeIcon(SIM.SIM1);
                    break;
                case MAKE_CALL_SIM2:
                    bmp = DataDualSIM.getSimSwipeIcon(SIM.SIM2);
                    break;
                case MAKE_CALL_SIM3:
                    bmp = DataDualSIM.getSimSwipeIcon(SIM.SIM3);
                    break;
                case OPEN_CONTACT:
                    bmp = ResourcesManager.getBitmap(R.drawable.swipe_action_details);
                    break;
                case OPEN_HISTORY:
                    bmp = ResourcesManager.getBitmap(R.drawable.swipe_action_history);
                    break;
            }
            if(bmp != null) {
                // Halving the size with a right shift gives the centre; a 200x120 view centres the
                // icon at (100, 60).
                DrawHelper.drawBitmapCentered(canvas, bmp, 12, getWidth() >> 1, getHeight() >> 1);
            }
        }
    }
}
