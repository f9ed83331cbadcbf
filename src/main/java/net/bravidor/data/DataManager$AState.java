/*
 * Names the task the activity is in, from main screen to pickers.
 */
package net.bravidor.data;

public enum DataManager$AState {
    MAIN,
    PREFERENCES,
    CONTACT_DETAILS,
    SAVE_TO_CONTACTS,
    CHOOSE_CONTACT,
    CHOOSE_PHONE,
    CHOOSE_CONTACTS
}
