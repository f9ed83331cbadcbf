/*
 * Receives section choices and touch-scroll start and end events.
 */
package net.bravidor.util;

public interface OnScrollListener
{
    void onSectionChanged(final int index);

    void onScrollStateChanged(final boolean scrolling);
}
