/*
 * Child view that the window recycles to draw one item. It asks the window to paint itemIndex at
 * its own height, including indexes with no item, such as -1.
 */
package net.bravidor.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

class ScrollWindow$ItemViewCache extends View {
   public int itemIndex;

   final ScrollWindow window;

   ScrollWindow$ItemViewCache(ScrollWindow window, Context context) {
      super(context);
      this.window = window;
   }

   protected void onDraw(Canvas canvas) {
      this.window.drawItem(canvas, null, 0, this.itemIndex, this.getHeight());
   }
}
