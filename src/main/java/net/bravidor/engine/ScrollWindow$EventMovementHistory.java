/*
 * One timestamped touch sample, kept in the stylus history to measure recent finger travel.
 */
package net.bravidor.engine;

class ScrollWindow$EventMovementHistory {
   long timestamp;

   float x;

   float y;

   public ScrollWindow$EventMovementHistory(long timestamp, float x, float y) {
       this.timestamp = timestamp;
       this.x = x;
       this.y = y;
   }
}
