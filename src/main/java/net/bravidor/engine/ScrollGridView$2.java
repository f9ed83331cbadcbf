/*
 * Runnable that refreshes the owning view's scroll bar visibility when run, so the refresh can be
 * posted for later.
 */
package net.bravidor.engine;

class ScrollGridView$2 implements Runnable {
    ScrollGridView view;

    @Override
    public void run() {
        this.view.updateScrollBar();
    }
}
