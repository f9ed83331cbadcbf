/*
 * One timestamped touch sample; the stylus keeps a time-ordered queue of these to measure how far
 * a touch has drifted.
 */
package net.bravidor.engine;

class ScrollGridView$EventMovementHistory {
    long time;
    float x;
    float y;

    public ScrollGridView$EventMovementHistory(long t, float _x, float _y) {
        this.time = t;
        this.x = _x;
        this.y = _y;
    }
}
