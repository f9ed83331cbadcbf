package net.bravidor.view.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.SwipeAction;
import net.bravidor.util.CanvasHelper;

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
        // A null mode draws nothing, and a null bitmap is skipped.
        if (mode != null) {
            Bitmap bitmap = AppSettings.getSwipeBitmap(mode);
            if (bitmap != null) {
                // The icon is centered in the view with anchor 12.
                CanvasHelper.drawBitmapAnchored(canvas, bitmap, 12, getWidth() >> 1, getHeight() >> 1);
            }
        }
    }

}
