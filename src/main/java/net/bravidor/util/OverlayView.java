/*
 * Paints the drawer's item with no item, index 0, the current offset and this view's height.
 * Changing offset alone does not repaint; the view needs an invalidate.
 */
package net.bravidor.util;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

class OverlayView extends View
{
    public int offset;
    final BaseListView drawer;
    
    OverlayView(final BaseListView drawer, final Context context) {
        super(context);
        this.drawer = drawer;
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
        this.drawer.drawItem(canvas, null, 0, this.offset, this.getHeight());
    }
}
