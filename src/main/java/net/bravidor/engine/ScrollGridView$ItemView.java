/*
 * View that only records which item index it shows and whether a hide is pending; it draws
 * nothing, and switching to a real index requests a redraw. The index starts at 0, not -1, until
 * setItem is called.
 */
package net.bravidor.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public final class ScrollGridView$ItemView extends View {
    int item;
    boolean pendingHide;

    public ScrollGridView$ItemView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }

    public int getItem() {
        return this.item;
    }

    public void setItem(int item) {
        if (this.item != item) {
            this.item = item;
            // -1 means no item, so clearing the binding does not request a redraw.
            if (this.item != -1) {
                invalidate();
            }
        }
    }
}
