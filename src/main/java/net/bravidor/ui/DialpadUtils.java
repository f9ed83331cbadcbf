package net.bravidor.ui;

import net.bravidor.util.CanvasHelper;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

/**
 * Utility functions for dealing with the T9 Search user interface.
 */
public class DialpadUtils {

    /**
     * Offset of the T9 buttons, never smaller than the large canvas spacing.
     */
    public static int getDialpadOffset() {
        int infoAreaCap = ResourceCache.getDimen(R.integer.t9_button_offset);
        // The larger value wins. A resource of 8 with largeSpacing 12 yields 12.
        return Math.max(infoAreaCap, CanvasHelper.largeSpacing);
    }
}
