package net.bravidor.util;

/**
 * One alphabet section of a list: its label, the list position it starts at, and its priority
 * for being shown when not all labels fit. top, bottom and visible are set by the layout.
 */
public class SectionIndex {
    public final String label;
    public final int position;
    int priority;
    int top, bottom;
    boolean visible;

    public SectionIndex(String label, int priority, int position) {
        this.label = label;
        this.priority = priority;
        this.position = position;
    }
}
