package net.bravidor.contact;

/**
 * Ordinals follow this declaration order.
 */
public enum Screen {
	MAIN,
	PREFERENCES,
	CONTACT_DETAILS,
	SAVE_TO_CONTACTS,
	CHOOSE_CONTACT,
	CHOOSE_PHONE,
	CHOOSE_CONTACTS
}
