/*
 * Categories for a details item, including a catch-all OTHER.
 */
package net.bravidor.view.details;

enum ItemKind {
    HISTORY_DATE,
    PHONE,
    ADDRESS,
    WEB,
    EVENT,
    NOTE,
    ACTIONS,
    OTHER
}
