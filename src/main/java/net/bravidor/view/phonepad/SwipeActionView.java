/*
 * Draws one icon, centered, that shows the current swipe action. setAction stores the action and
 * redraws only when it changes. onDraw maps the action to a bitmap from the resource cache or the
 * dual-SIM settings, then draws it at the view's midpoint.
 */
package net.bravidor.view.phonepad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.FaceColor;
import net.bravidor.contact.SimSlot;
import net.bravidor.contact.SwipeAction;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

final class SwipeActionView extends View {
    /**
     * Current action; while null, onDraw draws nothing.
     */
    private SwipeAction action ;
    /**
     * Owning list view, set once in the constructor.
     */
    final PhonepadListView parent;

    public SwipeActionView(PhonepadListView parent, Context context) {
        super(context);
        this.parent = parent;
        setWillNotCacheDrawing(true);
    }

    /**
     * Ties the swipe width to the configured list item height, so a 48 px row height gives a 48 px
     * swipe width.
     */
    public int getSwipeWidth() {
        return AppSettings.getListItemHeight();
    }

    public void setAction(SwipeAction action) {
        // Setting the same action again skips invalidate, so repeated calls cause no redraw; null
        // is accepted and clears the icon on the next draw.
        if (this.action != action) {
            this.action = action;
            invalidate();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Stays null for any action the switch does not map, and then nothing is drawn.
        Bitmap bitmap = null ;
        if(null != action) {
            switch (action) {
                case MAKE_CALL:
                    bitmap = ResourceCache.getBitmap(R.drawable.swipe_action_call);
                    break;
                case MAKE_ACTION:
                    bitmap = ResourceCache.getBitmap(R.drawable.swipe_action);
                    break;
                case MAKE_CALL_SIM:
                    // The plain SIM-call action uses the large SIM icon with no face color, while
                    // the numbered cases take the bitmap for one specific slot.
                    bitmap = DualSimSettings.getSimLargeIcon((FaceColor) null) ;
                    break;
                case MAKE_CALL_SIM1:
                    bitmap = DualSimSettings.getSimBitmap(SimSlot.SIM1);
                    break ;
                case MAKE_CALL_SIM2:
                    bitmap = DualSimSettings.getSimBitmap(SimSlot.SIM2);
                    break ;
                case MAKE_CALL_SIM3:
                    bitmap = DualSimSettings.getSimBitmap(SimSlot.SIM3);
                    break ;
                case SEND_MESSAGE:
                    bitmap = ResourceCache.getBitmap(R.drawable.swipe_action_message);
                    break;
                case DELETE_CALL:
                    bitmap = ResourceCache.getBitmap(R.drawable.swipe_action_delete);
                    break;
                case OPEN_CONTACT:
                    bitmap = ResourceCache.getBitmap(R.drawable.swipe_action_details);
                    break;
                case OPEN_HISTORY:
                    bitmap = ResourceCache.getBitmap(R.drawable.swipe_action_history);
                    break;
                default:
                    break ;
            }
            // A lookup that returns null also leaves the canvas untouched. The right shifts halve
            // the size to find the center, so a 96 by 64 view anchors at (48, 32).
            if(null != bitmap) {
                CanvasHelper.drawBitmapAnchored(canvas, bitmap, 12,
                        getWidth() >> 1, getHeight() >> 1);
            }
        }
    }
}
