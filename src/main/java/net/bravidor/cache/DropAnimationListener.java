/*
 * Finishes a drop: when the dragged face has slid back into its slot, the grid cell there is
 * repainted, both floating cells are detached and hidden, and dragTarget is cleared.
 */
package net.bravidor.cache;

import android.view.View;
import android.view.animation.Animation;

class DropAnimationListener implements Animation.AnimationListener {
  final FaceGrid grid;
  DropAnimationListener(FaceGrid grid) {
    this.grid = grid;
  }
  @Override
  public void onAnimationEnd(Animation animation) {
    grid.updateVisibleItems(grid.dragTarget);
    grid.dragView.setItemPosition(-1);
    grid.dragView.setVisibility(View.INVISIBLE);
    grid.ghostView.setVisibility(View.INVISIBLE);
    grid.dragTarget = -1;
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }
}
