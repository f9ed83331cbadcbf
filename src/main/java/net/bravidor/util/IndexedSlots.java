package net.bravidor.util;

import android.util.SparseArray;

/**
 * Values kept by an int key.
 */
public class IndexedSlots<T> extends SparseArray<T> {
    public boolean isEmpty() {
        return size() == 0;
    }
}
