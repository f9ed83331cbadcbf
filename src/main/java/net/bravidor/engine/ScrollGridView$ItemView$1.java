/*
 * Animation listener bound to one item view. When the animation starts it shows the view, binds it
 * to itemIndex and lays it out at top with the item's height. When it ends it either hides and
 * unbinds the view or keeps it visible, depending on cancelled and pendingHide. The constructor
 * assigns nothing, so every field must be set before the animation starts.
 */
package net.bravidor.engine;

import android.view.animation.Animation;

class ScrollGridView$ItemView$1 implements Animation.AnimationListener {
    ScrollGridView$Item item;
    int itemIndex;
    boolean cancelled;
    ScrollGridView$ItemView itemView;
    int top;

    ScrollGridView$ItemView$1() {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.itemView.setVisibility(0);
        this.itemView.setItem(this.itemIndex);
        // The view spans top to top + size; e.g. top 120 and size 48 give 120 to 168.
        this.itemView.layout(0, this.top, this.itemView.getWidth(), this.top + this.item.getSize());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Normal end without a pending hide, or an already unbound view, exits here; only a
        // non-cancelled end hides and unbinds. A cancelled end or a pending hide on a bound view
        // leaves it visible instead.
        if ((!this.cancelled && !this.itemView.pendingHide) || this.itemView.item == -1) {
            if (!this.cancelled) {
                this.itemView.setVisibility(4);
                this.itemView.setItem(-1);
            }
            return;
        }
        this.itemView.setVisibility(0);
    }
}
