/*
 * Reusable cell view owned by one grid. bind records which item and which column range (sub index)
 * the cell shows and requests a redraw. onBind and onUnbind are empty hooks that the grid calls
 * around binding and recycling.
 */
package net.bravidor.engine;

import android.content.Context;
import android.view.View;

public class ScrollGridView$ItemViewCache extends View {
    int itemIndex;
    final ScrollGridView owner;
    int subItemIndex;

    public ScrollGridView$ItemViewCache(ScrollGridView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    public void onBind() {
    }

    /**
     * ScrollGridView calls onBind right after this, and onUnbind when the cell leaves the prepared
     * range.
     */
    public void bind(int itemIndex, int subIndex) {
        this.itemIndex = itemIndex;
        this.subItemIndex = subIndex;
        invalidate();
    }

    public void onUnbind() {
    }

    public int getItemIndex() {
        return this.itemIndex;
    }

    public int getSubItemIndex() {
        return this.subItemIndex;
    }
}
