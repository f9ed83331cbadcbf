/*
 * Lists four outcomes of checking whether a number is possible.
 */
package net.bravidor.geocoder.lookup;

enum ValidationResult {
    IS_POSSIBLE, INVALID_COUNTRY_CODE, TOO_SHORT, TOO_LONG
}
