/*
 * Row categories for the details package: header, contact, call, panel.
 */
package net.bravidor.view.details;

enum RowType {
    HEADER,
    CONTACT,
    CALL,
    PANEL
}
