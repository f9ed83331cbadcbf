/*
 * Names the main screens; stored by ordinal, so order matters.
 */
package net.bravidor.data;

public enum DataManager$State {
  FAVORITES, PHONEPAD, CONTACTS, DETAILS
}
