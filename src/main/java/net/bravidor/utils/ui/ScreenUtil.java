package net.bravidor.utils.ui;

import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;

import bravidor.xphonefree.R;

public class ScreenUtil {

    /**
     * Returns the T9 button offset, never below the minimum offset
     */
    public static int getButtonOffset() {
        // Takes the larger value, so a smaller resource value yields the minimum.
        return Math.max(ResourcesManager.getDimension(R.integer.t9_button_offset), DrawHelper.minimumOffset);
    }
}
