/*
 * Records one sampled pointer position and its timestamp for the owning LayoutFavorites, all set
 * by the constructor.
 */
package net.bravidor.view;

class LayoutFavorites$EventMovementHistory {
    long time;
    float x;
    private float y;
    final LayoutFavorites favorites;

    public LayoutFavorites$EventMovementHistory(LayoutFavorites layoutFavorites, long time, float x, float y) {
        this.favorites = layoutFavorites;
        this.time = time;
        this.x = x;
        this.y = y;
    }
}
