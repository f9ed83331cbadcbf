/*
 * Orders ContactEntry faces for FavoritesManager.FACE_ORDER. When both faces have a contact, it
 * compares the contacts' sort keys under the default sort order and then their ids. Otherwise,
 * including when only one face has a contact, it compares names with the T9Matcher collator and
 * then hash codes.
 */
package net.bravidor.contact;

import net.bravidor.util.T9Matcher;

import java.util.Comparator;

final class FaceComparator
        implements Comparator {
    public int compareFaces(final ContactEntry f1, final ContactEntry f2) {
        int baseDiff;
        if ((null != f1.getContact())
                && (null != f2.getContact())) {
            // if both faces linked to contacts
            baseDiff =
                    f1.getContact().getSortKey(AppSettings.getDefaultSortOrder())
                            .compareTo(f2.getContact().getSortKey(AppSettings.getDefaultSortOrder()));
            if (0 == baseDiff) {
                baseDiff = Long.compare(f1.getContact().getId(), f2.getContact().getId());
            } else {
                // A non-zero key difference is reduced to -1 or 1, and equal keys fall to the id.
                baseDiff = baseDiff < 0 ? -1 : 1;
            }
        } else {
            baseDiff = T9Matcher.getCollator().compare(f1.getName(), f2.getName());
            if (0 == baseDiff) {
                baseDiff = f1.hashCode() - f2.hashCode();
            }
        }
        return baseDiff;
    }

    @Override
    public int compare(final Object p1, final Object p2) {
        return compareFaces((ContactEntry) p1, (ContactEntry) p2);
    }
} // class FaceComparator
