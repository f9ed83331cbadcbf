package net.bravidor.module.contacts;

import android.text.TextUtils;

/**
 * Initials that a contact's avatar shows when the contact has no photo.
 */
public class AvatarHelper {

    /**
     * The first letter of the name's first word and of its last word, in upper case: "John Smith"
     * gives "JS", "Anna" gives "A"; null or a blank name gives "".
     */
    public static String getInitials(String name) {
        if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
            return "";
        }
        String[] words = name.trim().split("\\s+");
        String initials = words[0].substring(0, 1);
        if (words.length > 1) {
            initials += words[words.length - 1].substring(0, 1);
        }
        return initials.toUpperCase();
    }
}
