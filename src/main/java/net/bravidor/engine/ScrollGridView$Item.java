/*
 * Describes one list row: its type selects the column ranges the row is split into, its size is
 * its height in pixels, and its offset is filled in by ScrollGridView when it recalculates
 * offsets.
 */
package net.bravidor.engine;

public class ScrollGridView$Item {
    /**
     * Top of the row in list coordinates, the sum of all earlier sizes; e.g. sizes 100 and 50
     * before this row give 150.
     */
    int offset;
    Enum<?> type;
    int size;
    private Object data;
    private boolean sticky;
    private int flags;

    public ScrollGridView$Item(Enum<?> type, int size) {
        this(type, size, null, false, -1);
    }

    public ScrollGridView$Item(Enum<?> type, int size, Object data, boolean sticky, int flags) {
        this.type = type;
        this.size = size;
        this.data = data;
        this.sticky = sticky;
        this.flags = flags;
    }

    public Enum<?> getType() {
        return this.type;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getSize() {
        return this.size;
    }
}
