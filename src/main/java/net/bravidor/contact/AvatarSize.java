/*
 * Lists seven avatar sizes; FavoritesManager.avatarResource maps each to a drawable width.
 */
package net.bravidor.contact;

public enum AvatarSize {
    SMALL,
    NORMAL,
    EXTRA,
    LARGE,
    SMALL2,
    NORMAL2,
    EXTRA2
}; // enum AvatarSize
