/*
 * Draws a skin image as a scroll indicator near the right edge of a view. Its size and place come
 * from the content height and scroll position that the owner pushes in through setHeight and
 * setPosition. setOffsets reserves space at the top and bottom and a right margin, and any change
 * redraws. The view registers as an app listener in its constructor and on attach, unregisters on
 * detach, and drops its drawing cache on config changes.
 */
package net.bravidor.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class ScrollWindowScrollerSimple extends View implements AppHelper.ActivityListener{

    private int skinId;
    private int offsetTop, bottomOffset, marginEnd;
    private int height, position;
    
    public ScrollWindowScrollerSimple(Context context, int skinId) {
	    super(context);	    
	    this.skinId = skinId;	    
	    AppHelper.addListener((AppHelper.ActivityListener) this);
    }

    @Override
    public void onAppEvent(AppEvent event) {
        
    }

    @Override
    public void onConfigChanged(boolean newConfig) {
        destroyDrawingCache();
    }

    public boolean setOffsets(int top, int bottom, int margin) {
        if(offsetTop == top && bottomOffset == bottom && marginEnd == margin)
            return false;
        offsetTop = top;
        bottomOffset = bottom;
        marginEnd = margin;
        invalidate();
        return true;
    }
 
    public int getOffsetTop(){
        return offsetTop;
    }
    
    public int getScrollerWidth(){
        return ResourcesManager.getWidth(skinId) + marginEnd;
    }
    
    @Override
    protected void onAttachedToWindow() {
        AppHelper.addListener((AppHelper.ActivityListener) this);
        super.onAttachedToWindow();
    }
 
    @Override
    protected void onDetachedFromWindow() {
        AppHelper.removeListener(this);
        super.onDetachedFromWindow();
    }   
 
    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        // Draws only when the content is taller than the view. hh is the track height. fh is the
        // visible fraction of the track, at least twice the image height, shrunk by half of any
        // overscroll past either end, and never below two-thirds of the image height. Example:
        // view 500, content 1000, zero offsets, image 10: hh 500, fh = max(6, max(20, 250)) = 250.
        if (this.height > height) {
            final int hh = Math.max(0, height - offsetTop - bottomOffset);
            final int fh = Math.max(ResourcesManager.getHeight(skinId) * 2 / 3, 
                    Math.max(ResourcesManager.getHeight(skinId) * 2, Math.round(hh * height / (float)this.height))
                        - (Math.abs(position < 0 ? position : Math.max(0, position - (this.height - height))) >> 1));
            // Past the end the indicator is pinned to the track bottom; otherwise it moves in
            // proportion and is kept inside the track. Example: position 200 gives 200*500/1000 =
            // 100.
            final int y = position >= this.height - height ? hh - fh : 
                Math.min(hh - fh, Math.round(Math.max(0, position) *  hh / (float)this.height));
            // Actual drawing process
            DrawHelper.drawImage(canvas, skinId, 1, (float) (getWidth() - marginEnd), (float) (y + offsetTop), fh);
        }
    }    
        
    public void setHeight(int h){
        height = h;
        invalidate();
    }
 
    public void setPosition(int value) {
        position = value;
        invalidate();
    }
    
}
