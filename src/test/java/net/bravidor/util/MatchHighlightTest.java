package net.bravidor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatchHighlightTest {

    @Test
    public void rangesCoverTheirStartButNotTheirEnd() {
        MatchHighlight highlight = new MatchHighlight();
        for (int i = 0; i < 6; ++i)
            highlight.addRange(i * 10, i * 10 + 2);

        assertTrue(highlight.isHighlighted(50));
        assertFalse(highlight.isHighlighted(52));

        highlight.removeLast();
        assertFalse(highlight.isHighlighted(50));
        int[] built = highlight.build();
        assertArrayEquals(new int[] { 0, 2, 10, 12, 20, 22, 30, 32, 40, 42 }, built);

        highlight.clear();
        highlight.addRange(1, 3);
        assertArrayEquals(new int[] { 1, 3 }, highlight.getRanges());
        assertEquals(10, built.length);
    }
}
