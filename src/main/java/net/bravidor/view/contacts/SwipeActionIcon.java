package net.bravidor.view.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.SimSlot;
import net.bravidor.contact.SwipeAction;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

// A special view that draws the swipe icon for the current swipe action.
final class SwipeActionIcon extends View {
    private SwipeAction mode;
    final ContactListView owner;
    public SwipeActionIcon(ContactListView owner, Context context) {
        super(context);
        this.owner = owner;
        // The icon changes with each mode, so this view is never served from a drawing cache.
        setWillNotCacheDrawing(true);
    }

    /**
     * The swipe area is as wide as one list item is tall.
     */
    public int getSwipeWidth(){
        return AppSettings.getListItemHeight();
    }

    /**
     * It invalidates only on a real change, so repeated calls during a swipe do not redraw.
     */
    public void setMode(SwipeAction mode) {
        if (this.mode != mode) {
            this.mode = mode;
            invalidate();
        }
    }

    @Override protected void onDraw(Canvas canvas){
        Bitmap bitmap = null;
        // A null mode draws nothing. MAKE_CALL_SIM asks for the large SIM icon with a null slot,
        // while the per-slot modes use that slot's bitmap. A null bitmap is skipped.
        if (mode != null) {
            switch (mode) {
                case MAKE_ACTION: bitmap = ResourceCache.getBitmap(R.drawable.swipe_action);
                    break;
                case MAKE_CALL: bitmap = ResourceCache.getBitmap(R.drawable.swipe_action_call);
                    break;
                case MAKE_CALL_SIM: bitmap = DualSimSettings.getSimLargeIcon(null);
                    break;
                case MAKE_CALL_SIM1: bitmap = DualSimSettings.getSimBitmap(SimSlot.SIM1);
                    break;
                case MAKE_CALL_SIM2: bitmap = DualSimSettings.getSimBitmap(SimSlot.SIM2);
                    break;
                case MAKE_CALL_SIM3: bitmap = DualSimSettings.getSimBitmap(SimSlot.SIM3);
                    break;
                case SEND_MESSAGE: bitmap = ResourceCache.getBitmap(R.drawable.swipe_action_message);
                    break;
                case OPEN_CONTACT: bitmap = ResourceCache.getBitmap(R.drawable.swipe_action_details);
                    break;
            }
            if (bitmap != null) {
                // The icon is centered in the view with anchor 12.
                CanvasHelper.drawBitmapAnchored(canvas, bitmap, 12, getWidth() >> 1, getHeight() >> 1);
            }
        }
    }

}
