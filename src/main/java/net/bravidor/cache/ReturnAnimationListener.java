/*
 * Finishes the ghost view's slide: the floating copy is detached and hidden, the grid cell at
 * returnPosition is repainted so the displaced face reappears there, and the return state is
 * cleared.
 */
package net.bravidor.cache;

import android.view.View;
import android.view.animation.Animation;

class ReturnAnimationListener implements Animation.AnimationListener {
  final FaceGrid grid;
  ReturnAnimationListener(FaceGrid grid) {
    this.grid = grid;
  }
  @Override
  public void onAnimationEnd(Animation animation) {
    grid.ghostView.setItemPosition(-1);
    grid.ghostView.setVisibility(View.INVISIBLE);
    grid.updateVisibleItems(grid.returnPosition);
    grid.returnPosition = -1;
    grid.lastPosition = -1;
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }
}
