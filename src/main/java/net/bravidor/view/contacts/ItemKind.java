/*
 * Two item kinds: a plain item and a checkbox.
 */
package net.bravidor.view.contacts;

enum ItemKind {
    ITEM,
    CHECKBOX
}
