package net.bravidor.util;

import java.util.Arrays;

/**
 * One matched field of a contact: its kind, the matched items of that kind and the matched
 * character ranges of each. {@code index} ranks the field for sorting, {@code depth} the match:
 * 0 for a match at the start of a word, 1 for one inside a word.
 */
public class SearchResult {
    private static final ContactFieldComparator fieldOrder = new ContactFieldComparator();

    final Contact contact;
    final int index;
    int depth;
    private final DataKind kind;
    private int[] positions;
    private int[][] highlights;

    public SearchResult(Contact contact, DataKind kind, int position, int[] ranges, boolean wordMatch) {
        this.contact = contact;
        this.kind = kind;
        this.positions = new int[] { position };
        this.highlights = new int[][] { ranges };
        this.depth = wordMatch ? 0 : 1;
        ContactFieldType field;
        try {
            field = ContactFieldType.valueOf(kind.name());
        } catch (IllegalArgumentException e) {
            field = ContactFieldType.OTHER;
        }
        this.index = fieldOrder.orderOf(field);
    }

    /** A match counts as at a word start when it begins the text. */
    public SearchResult(Contact contact, DataKind kind, int position, int[] ranges) {
        this(contact, kind, position, ranges, ranges.length > 0 && ranges[0] == 0);
    }

    /** Adds a further matched item of the same kind. */
    public void addMatch(int position, int[] ranges, boolean wordMatch) {
        int n = positions.length;
        positions = Arrays.copyOf(positions, n + 1);
        highlights = Arrays.copyOf(highlights, n + 1);
        positions[n] = position;
        highlights[n] = ranges;
        if (wordMatch) {
            depth = 0;
        }
    }

    public Contact getContact() {
        return contact;
    }

    public DataKind getKind() {
        return kind;
    }

    /** @return the matched item positions; -1 stands for the whole field */
    public int[] getPositions() {
        return positions;
    }

    public int[] getIndices() {
        return positions;
    }

    public int[] getIndexes() {
        return positions;
    }

    /** @return the ranges matched in the i-th matched item */
    public int[] getHighlight(int i) {
        return highlights[i];
    }

    public int[] getRanges(int i) {
        return highlights[i];
    }

    public int getMatchLevel() {
        return depth;
    }

    /** @return where the first match starts in its text */
    public int getMatchOffset() {
        return highlights[0].length > 0 ? highlights[0][0] : 0;
    }
}
