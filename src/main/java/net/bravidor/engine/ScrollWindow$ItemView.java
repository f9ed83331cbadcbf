/*
 * View that shows one list item by index and fades it in or out with an alpha animation. bindItem
 * chooses between an animated change and an immediate one. The listener in ScrollWindow$ItemView$1
 * places and binds the view when a fade starts and hides it when a fade-out ends. onDraw asks the
 * window to paint the bound item at this view's local origin.
 */
package net.bravidor.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public final class ScrollWindow$ItemView extends View {
   /**
    * Target state of the latest bindItem call, set before any fade has finished.
    */
   boolean isShown;

   /**
    * Bound item index, or -1 when unbound.
    */
   int itemIndex;

   final ScrollWindow window;

   public ScrollWindow$ItemView(ScrollWindow window, Context context) {
      super(context);
      this.itemIndex = -1;
      this.isShown = false;
      this.window = window;
      this.setDrawingCacheEnabled(true);
   }

   public void bindItem(final int stableIndex, final boolean appear, boolean animated) {
      final ScrollWindow$Item item = this.window.getItem(stableIndex);
      if(animated && item != null) {
         // Animates only a real change: a fade-out needs a shown, bound view, and a fade-in is
         // skipped when the same item is already shown.
         if((appear || this.isShown && this.itemIndex != -1) && (!appear || !this.isShown || this.itemIndex != stableIndex)) {
            float a0 = appear?0.0F:1.0F;
            float a1 = appear?1.0F:0.0F;
            // When fading out, or fading the same item back in, the fade starts from the alpha a
            // running fade has reached, so the view does not jump.
            if(!appear || this.itemIndex == stableIndex) {
               Animation ani = this.getAnimation();
               ani = ani != null && ani instanceof AlphaAnimation?ani:null;
               if(ani != null) {
                  Transformation t = new Transformation();
                  ani.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
                  a0 = t.getAlpha();
               }
            }

            this.isShown = appear;
            // Top of the item relative to the window's scroll position, used by the listener to
            // place the view.
            final int ty = item.getOffset() - this.window.getPosition();
            Animation alphaAnimation = new AlphaAnimation(a0, a1);
            alphaAnimation.setDuration(appear?ScrollWindow.fadeInDuration:ScrollWindow.fadeOutDuration);
            alphaAnimation.setStartOffset(appear?0:ScrollWindow.fadeOutDelay);
            alphaAnimation.setInterpolator(appear?new DecelerateInterpolator():new AccelerateInterpolator());
            alphaAnimation.setAnimationListener(new ScrollWindow$ItemView$1(this, ty, item, stableIndex, appear));
            this.clearAnimation();
            this.startAnimation(alphaAnimation);
         }
      } else {
         // Without animation, or without an item, the view is bound or unbound and shown or hidden
         // at once.
         this.clearAnimation();
         this.isShown = appear && item != null;
         this.setItem(!this.isShown?-1:stableIndex);
         int visibility = !this.isShown ? View.INVISIBLE : View.VISIBLE;
         this.setVisibility(visibility);
      }

   }

   public int getItem() {
      return this.itemIndex;
   }

   protected void onDraw(Canvas canvas) {
      if(this.itemIndex != -1) {
         ScrollWindow$Item item = this.window.getItem(this.itemIndex);
         if(item != null) {
            this.window.drawItem(canvas, this, 0, this.itemIndex, item.getSize());
            return;
         }
      }

   }

   public void setItem(int stableIndex) {
      if(this.itemIndex != stableIndex) {
         this.itemIndex = stableIndex;
         if(this.itemIndex != -1) {
            this.invalidate();
         }
      }

   }
}
