package net.bravidor.module.contacts;

import net.bravidor.callrecorder.DisplayUtil;

/**
 * Sizes in pixels of a list row's avatar and of the mask drawn around it, before the size
 * setting scales them.
 */
public class ContactDimens {
    public static final int AVATAR_SIZE = DisplayUtil.dpToPx(40);
    public static final int MASK_SIZE = DisplayUtil.dpToPx(48);
}
