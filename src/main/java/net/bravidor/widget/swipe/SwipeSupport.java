package net.bravidor.widget.swipe;

import android.view.View;

/**
 * Rows of a list that slide aside to show a view of their own, and the positions that they are
 * bound at.
 */
public final class SwipeSupport {

    private SwipeSupport() {
    }

    /** A row with a view that slides into sight. */
    public interface SwipeItem {
        View getSwipeView();
    }

    /** Counts the rows that were bound: one past the highest position that a row was bound at. */
    public static class PositionTracker<T extends SwipeItem> {
        public int count;

        public void track(T item, int position) {
            count = Math.max(count, position + 1);
        }
    }
}
