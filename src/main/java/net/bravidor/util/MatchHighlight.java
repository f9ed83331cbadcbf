package net.bravidor.util;

import java.util.Arrays;

/**
 * The matched character ranges of one text, as start and end (exclusive) pairs.
 */
public class MatchHighlight {
    int[] ranges = new int[8];
    private int count;

    public void clear() {
        count = 0;
    }

    public void addRange(int start, int end) {
        if (count + 2 > ranges.length)
            ranges = Arrays.copyOf(ranges, ranges.length * 2);
        ranges[count++] = start;
        ranges[count++] = end;
    }

    public void removeLast() {
        if (count >= 2)
            count -= 2;
    }

    public boolean isHighlighted(int position) {
        for (int i = 0; i < count; i += 2) {
            if (position >= ranges[i] && position < ranges[i + 1])
                return true;
        }
        return false;
    }

    /** @return a copy of the ranges */
    public int[] build() {
        return Arrays.copyOf(ranges, count);
    }

    public int[] getHighlight() {
        return build();
    }

    public int[] getRanges() {
        return build();
    }
}
