package net.bravidor.util;

import java.util.Arrays;

/**
 * Items kept by their long id, in ascending id order. append adds at the end without sorting,
 * for loading many items at once; sortKeys restores the order afterwards.
 */
public class SettingKey<T> {
    private long[] keys;
    private Object[] values;
    private int size;

    public SettingKey() {
        this(10);
    }

    public SettingKey(int capacity) {
        keys = new long[Math.max(capacity, 1)];
        values = new Object[keys.length];
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    private int indexOfKey(long key) {
        return Arrays.binarySearch(keys, 0, size, key);
    }

    public boolean contains(long key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsId(long key) {
        return contains(key);
    }

    /** @return the value of the key, or null */
    @SuppressWarnings("unchecked")
    public T get(long key) {
        int i = indexOfKey(key);
        return i >= 0 ? (T) values[i] : null;
    }

    /** @return the value at the position */
    public T get(int index) {
        return valueAt(index);
    }

    @SuppressWarnings("unchecked")
    public T valueAt(int index) {
        return (T) values[index];
    }

    public long keyAt(int index) {
        return keys[index];
    }

    public void put(long key, T value) {
        int i = indexOfKey(key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        i = ~i;
        ensureCapacity(size + 1);
        System.arraycopy(keys, i, keys, i + 1, size - i);
        System.arraycopy(values, i, values, i + 1, size - i);
        keys[i] = key;
        values[i] = value;
        ++size;
    }

    public void store(long key, T value) {
        put(key, value);
    }

    public void append(long key, T value) {
        ensureCapacity(size + 1);
        keys[size] = key;
        values[size++] = value;
    }

    public void remove(long key) {
        int i = indexOfKey(key);
        if (i >= 0) {
            System.arraycopy(keys, i + 1, keys, i, size - i - 1);
            System.arraycopy(values, i + 1, values, i, size - i - 1);
            values[--size] = null;
        }
    }

    public void delete(long key) {
        remove(key);
    }

    public void addAll(SettingKey<T> other) {
        for (int i = 0; i < other.size; ++i)
            put(other.keys[i], other.valueAt(i));
    }

    public void copyFrom(SettingKey<T> other) {
        keys = Arrays.copyOf(other.keys, other.keys.length);
        values = Arrays.copyOf(other.values, other.values.length);
        size = other.size;
    }

    public void ensureCapacity(int capacity) {
        if (capacity > keys.length) {
            int n = Math.max(capacity, keys.length * 2);
            keys = Arrays.copyOf(keys, n);
            values = Arrays.copyOf(values, n);
        }
    }

    /** Frees the room beyond the items. */
    public void compact() {
        if (keys.length > size && size > 0) {
            keys = Arrays.copyOf(keys, size);
            values = Arrays.copyOf(values, size);
        }
    }

    /** Sorts the items by id after appends. */
    public void sortKeys() {
        Integer[] order = new Integer[size];
        for (int i = 0; i < size; ++i)
            order[i] = i;
        final long[] k = keys;
        Arrays.sort(order, (a, b) -> Long.compare(k[a], k[b]));
        long[] sortedKeys = new long[keys.length];
        Object[] sortedValues = new Object[keys.length];
        for (int i = 0; i < size; ++i) {
            sortedKeys[i] = keys[order[i]];
            sortedValues[i] = values[order[i]];
        }
        keys = sortedKeys;
        values = sortedValues;
    }
}
