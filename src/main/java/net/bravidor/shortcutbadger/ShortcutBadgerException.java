/*
 * Checked exception for the badger package, carrying only a detail message.
 */
package net.bravidor.shortcutbadger;

/**
 * Exception for {@link ShortcutBadger}.
 */
@Deprecated
public class ShortcutBadgerException extends Exception {

    public ShortcutBadgerException(String detailMessage) {
        super(detailMessage);
    }
}
