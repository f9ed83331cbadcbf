/*
 * Lets the user drag the caller overlay. On down it records where inside the view the finger
 * landed. On move and up it converts the finger's screen position into a centre-relative offset,
 * writes it to CallerLoc's shared layoutParams and updates the window. Nothing moves once the call
 * has ended.
 */
package net.bravidor.geocoder.widget;

import android.view.MotionEvent;
import android.view.View;

class CallerLocTouchListener implements View.OnTouchListener {
    float downX;
    float downY;

    final int minSize;
    final int viewWidth;
    final int maxSize;
    final int viewHeight;
    final float offsetX;
    final float offsetY;
    final CallerLoc owner;

    /**
     * minSize and maxSize are the screen's short and long sides in pixels. Each offset is the edge
     * of a centred view: on a 1080 by 1920 screen with a 900 by 375 view, offsetX is (1080 - 900)
     * / 2 = 90 and offsetY is (1920 - 375) / 2 = 772.5.
     */
    CallerLocTouchListener(final CallerLoc owner, final int minSize, final int width, final int maxSize, final int height) {
        this.owner = owner;

        this.minSize = minSize;
        viewWidth = width;
        this.maxSize = maxSize;
        viewHeight = height;

        offsetX = (minSize - viewWidth) / 2f;
        offsetY = (maxSize - viewHeight) / 2f;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        owner.rawX = event.getRawX();
        // 25 px stands for the status bar height
        owner.rawY = event.getRawY() - 25.0F;


        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // get touch position relative to this view
        	
        	 if (!CallerLoc.callEnded) {
        		 downX = event.getX();
                 downY = event.getY();
        	 }
           
            break;
        case MotionEvent.ACTION_MOVE:
            // adjust the location of the entire view within its parent

        	if (!CallerLoc.callEnded) {
        		 // rawX - downX is the view's left edge on screen. Subtracting the centred edge
        		 // gives the offset that CENTER gravity expects; for example, a finger at 500
        		 // touching 100 px into the view gives 400 - 90 = 310. In landscape the two
        		 // offsets are swapped.
        		 if (this.owner.isPortrait()) {
                     CallerLoc.layoutParams.x = (int) (owner.rawX - downX - offsetX);
                     CallerLoc.layoutParams.y = (int) (owner.rawY - downY - offsetY);
                 } else {
                     CallerLoc.layoutParams.x = (int) (owner.rawX - downX - offsetY);
                     CallerLoc.layoutParams.y = (int) (owner.rawY - downY - offsetX);
                }
                CallerLoc.windowManager.updateViewLayout(v, CallerLoc.layoutParams);

        	}

            break;
        case MotionEvent.ACTION_UP:
        	if (!CallerLoc.callEnded) {
        		 if (this.owner.isPortrait()) {
                     CallerLoc.layoutParams.x = (int) (owner.rawX - downX - offsetX);
                     CallerLoc.layoutParams.y = (int) (owner.rawY - downY - offsetY);
                 } else {
                     CallerLoc.layoutParams.x = (int) (owner.rawX - downX - offsetY);
                     CallerLoc.layoutParams.y = (int) (owner.rawY - downY - offsetX);
                 }
                 CallerLoc.windowManager.updateViewLayout(v, CallerLoc.layoutParams);
                 // Cleared so the next drag starts from a fresh ACTION_DOWN.
                 downX = downY = 0.0F;
        	}
              
            break;
        default:
            break;
        }

        // Returning true consumes the gesture, so the view keeps receiving move and up events
        // after down.
        return true;

    }
}
