/*
 * Listener for an item view's fade animation. When the fade starts, it places the view at the
 * captured top, shows it and binds the item. When a fade-out ends and was not reversed in the
 * meantime, it hides and unbinds the view. A fade-in that ends after the view lost its item leaves
 * visibility as it is, and every other ending makes the view visible.
 */
package net.bravidor.engine;

import android.view.View;
import android.view.animation.Animation;

class ScrollWindow$ItemView$1 implements Animation.AnimationListener {
   final ScrollWindow$ItemView view;

   final int top;

   final ScrollWindow$Item item;

   final int index;

   final boolean show;

   ScrollWindow$ItemView$1(ScrollWindow$ItemView view, int top, ScrollWindow$Item item, int index, boolean show) {
      this.view = view;
      this.top = top;
      this.item = item;
      this.index = index;
      this.show = show;
   }

   public void onAnimationEnd(Animation animation) {
      if(!this.show && !this.view.isShown || this.view.itemIndex == -1) {
         if(!this.show) {
            this.view.setVisibility(View.INVISIBLE);
            this.view.setItem(-1);
         }

      } else {
         this.view.setVisibility(View.VISIBLE);
      }
   }

   public void onAnimationRepeat(Animation animation) {
   }

   public void onAnimationStart(Animation animation) {
      this.view.layout(0, this.top, this.view.getWidth(), this.top + this.item.getSize());
      this.view.setVisibility(View.VISIBLE);
      this.view.setItem(this.index);
   }
}
