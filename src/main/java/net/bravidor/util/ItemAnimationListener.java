/*
 * Shows and hides an ActionPanel over one list item during an animation. On start, it lays the
 * panel over the item's band (top to top plus the item's height), makes it visible and assigns
 * itemIndex. On end, a listener built with hiding false hides the panel and clears its item when
 * the panel is no longer shown or has no item; otherwise the panel stays visible.
 */
package net.bravidor.util;

import android.view.View;
import android.view.animation.Animation;

class ItemAnimationListener implements Animation.AnimationListener
{
    final ActionPanel view;
    final int top;
    final BaseListItem section;
    final int itemIndex;
    final boolean hiding;
    
    ItemAnimationListener(final ActionPanel view, final int top, final BaseListItem section, final int itemIndex, final boolean hiding)
    {
        this.view = view;
        this.top = top;
        this.section = section;
        this.itemIndex = itemIndex;
        this.hiding = hiding;
    }
    
    @Override
    public void onAnimationEnd(final Animation animation)
    {
        // With hiding true and the panel's item at -1, neither branch changes visibility.
        if ((!this.hiding && !this.view.shown) || this.view.item == -1)
        {
            if (!this.hiding)
            {
                this.view.setVisibility(View.INVISIBLE);
                this.view.setItem(-1);
            }
        }
        else
        {
            this.view.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onAnimationRepeat(final Animation animation) {}
    
    @Override
    public void onAnimationStart(final Animation animation)
    {
        this.view.layout(0, this.top, this.view.getWidth(), this.top + this.section.getHeight());
        this.view.setVisibility(View.VISIBLE);
        this.view.setItem(this.itemIndex);
    }
}
