/*
 * Runnable that refreshes the window's scroll bar visibility when run.
 */
package net.bravidor.engine;

class ScrollWindow$2 implements Runnable {
   ScrollWindow window;

   public void run() {
      this.window.updateScrollBarVisibility();
   }
}
