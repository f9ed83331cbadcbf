/*
 * Builds four lookup tables that turn enum constants into small positive case numbers, one table
 * each for ItemArea, HeaderType, PreferencesLayout$Type and ItemType. Each table is an int array
 * sized to its enum's values() length and indexed by ordinal(), so other code can switch on
 * TABLE[e.ordinal()] with fixed case numbers rather than on the ordinal itself. All four are
 * filled by the class's static initialization, which the JVM runs once, on first use of the class,
 * and which other threads wait on before reading the fields. Slots that nothing assigns keep
 * Java's default of 0.
 */
package net.bravidor.view;

// Maps enum ordinals to switch case indices; constants missing at runtime are skipped.
class PreferencesListViewSwitchMaps {
	/**
	 * Only one case number is written into this table: 1 for CHECKBOX. For an enum of, say, three
	 * constants with CHECKBOX at ordinal 1, the array ends as {0, 1, 0}, so a switch on it reaches
	 * case 1 for CHECKBOX and its default branch for the other two. The array is allocated in its
	 * own declaration, which runs before the static block below, so the block can write into it
	 * straight away.
	 */
	static final int[] ITEM_AREA = new int[ItemArea.values().length];
	/**
	 * HEADER_TYPE, LAYOUT_TYPE and ITEM_TYPE are blank finals, so the static block must assign
	 * each exactly once. Each must also be allocated before any of its slots is written, because
	 * the compiler rejects element writes to a blank final that is not yet definitely assigned;
	 * that is why every allocation comes before its group of try blocks.
	 */
	static final int[] HEADER_TYPE;
	/**
	 * A slot is only meaningful when it is read with an ordinal from the matching enum. An ordinal
	 * from another enum may be out of range, or may land on an unrelated case number.
	 */
	static final int[] LAYOUT_TYPE;
	static final int[] ITEM_TYPE;

	static {
		// Each assignment sits in its own try, so a constant missing from the enum at run time
		// costs only its own slot. Naming a constant that the loaded enum class does not declare
		// throws NoSuchFieldError at that line. Catching it leaves the slot at 0 and lets the
		// later assignments and the rest of class initialization go on. One shared try would drop
		// every mapping after the first failure. An uncaught error here would make class
		// initialization fail, and later uses of the class would fail too.
		try {
			ITEM_AREA[ItemArea.CHECKBOX.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		// The size comes from HeaderType.values().length at initialization, so every ordinal of
		// the loaded enum has a slot, even if the enum has more constants than are named here. Any
		// constant not listed below reads as 0.
		HEADER_TYPE = new int[HeaderType.values().length];
		try {
			// Case numbers here run from 1 to 27 in the order written, not in ordinal order. If
			// THEMES_INSTALLED had ordinal 4, HEADER_TYPE[4] would hold 1. Because ordinals are
			// read at run time, a switch keyed on these numbers keeps the right cases even if the
			// enum's constants are reordered.
			HEADER_TYPE[HeaderType.THEMES_INSTALLED.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.THEMES_NEW.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.THEMES_OTHER.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.THEMES_PREMIUM.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.APPLICATION.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.APPLICATION_PLUGINS.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.APPLICATION_PREFERENCES.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.APPLICATION_ABOUT.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.GENERAL_SYSTEM_SETTINGS.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.GENERAL_DISPLAY_SETTINGS.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.CONTACTS_CONTACT.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.CONTACTS_QWERTY_SEARCH.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.PHONE_DUAL_SIM_DUAL_SIM.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.PHONE_DUAL_SIM_DISPLAY_SETTINGS.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.PHONE_DUAL_SIM_PATTERNS.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.PHONE_DUAL_SIM_CONTACTS.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.PHONE_DISPLAY_SETTINGS.ordinal()] = 17;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.CONTACTS_DISPLAY_SETTINGS.ordinal()] = 18;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.CONTACTS_PHONE_FORMATS.ordinal()] = 19;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.FAVORITES_FAVORITE.ordinal()] = 20;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.FAVORITES_DISPLAY_SETTINGS.ordinal()] = 21;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.FAVORITES_GROUPS.ordinal()] = 22;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.PHONE_CALL.ordinal()] = 23;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.PHONE_HISTORY.ordinal()] = 24;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.PHONE_T9_SEARCH.ordinal()] = 25;
		} catch (NoSuchFieldError e) {}
		try {
			HEADER_TYPE[HeaderType.PHONE_DIALPAD.ordinal()] = 26;
		} catch (NoSuchFieldError e) {}
		try {
			// BACKUP_PREFERENCES receives 27, the highest HeaderType number. A HeaderType constant
			// not named in this run has no case and stays 0.
			HEADER_TYPE[HeaderType.BACKUP_PREFERENCES.ordinal()] = 27;
		} catch (NoSuchFieldError e) {}
		// PreferencesLayout$Type belongs to PreferencesLayout, not PreferencesListView, but it
		// follows the same rule: slots 1 to 13, and 0 for anything unmapped.
		LAYOUT_TYPE = new int[PreferencesLayout$Type.values().length];
		try {
			// Case numbers belong to one table only. Here 1 stands for
			// PreferencesLayout$Type.APPLICATION, while 1 in HEADER_TYPE stands for
			// HeaderType.THEMES_INSTALLED and 1 in ITEM_AREA for CHECKBOX. A switch must therefore
			// read the array that matches the enum it switches on.
			LAYOUT_TYPE[PreferencesLayout$Type.APPLICATION.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			LAYOUT_TYPE[PreferencesLayout$Type.GENERAL.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			LAYOUT_TYPE[PreferencesLayout$Type.PLUGIN_DUAL_SIM.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			LAYOUT_TYPE[PreferencesLayout$Type.PLUGIN_DUAL_SIM_MASKS.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			LAYOUT_TYPE[PreferencesLayout$Type.PLUGIN_DUAL_SIM_CONTACTS.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			LAYOUT_TYPE[PreferencesLayout$Type.CONTACTS.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			LAYOUT_TYPE[PreferencesLayout$Type.FAVORITES.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			LAYOUT_TYPE[PreferencesLayout$Type.PHONE.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			LAYOUT_TYPE[PreferencesLayout$Type.BACKUP.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			LAYOUT_TYPE[PreferencesLayout$Type.PHONE_FORMATS.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			LAYOUT_TYPE[PreferencesLayout$Type.PLUGIN_SHORTCUTS.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			LAYOUT_TYPE[PreferencesLayout$Type.BLACK_LIST.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			LAYOUT_TYPE[PreferencesLayout$Type.THEME.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		// This is the largest table: 123 ItemType constants receive 1 to 123. Its length comes
		// from ItemType.values(), so an ordinal of any constant that exists always fits. A name
		// the loaded enum lacks throws NoSuchFieldError before any index is computed, and it is
		// skipped without touching the array.
		ITEM_TYPE = new int[ItemType.values().length];
		try {
			// The four APPLICATION_PLUGIN and BLACK_LIST entries take 1 to 4. Nothing but their
			// place in this sequence fixes their numbers, so inserting a new assignment mid-list
			// would shift every later number and misalign any switch written against the old
			// values.
			ITEM_TYPE[ItemType.APPLICATION_PLUGIN_DUAL_SIM.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.APPLICATION_PLUGIN_MISSED_CALLS.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.APPLICATION_PLUGIN_SHORTCUTS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.APPLICATION_BLACK_LIST.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.APPLICATION_GENERAL.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.APPLICATION_CONTACTS.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.APPLICATION_FAVORITES.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.APPLICATION_PHONE.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.APPLICATION_LANGUAGE.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.APPLICATION_THEME.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PLUGIN_SHORTCUTS_PHONE.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PLUGIN_SHORTCUTS_CONTACTS.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PLUGIN_SHORTCUTS_FAVORITES.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.APPLICATION_VERSION.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.APPLICATION_SUPPORT.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.APPLICATION_FACEBOOK.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.APPLICATION_TWITTER.ordinal()] = 17;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.APPLICATION_GOOGLE_PLUS.ordinal()] = 18;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.APPLICATION_OPENSOUCELICENSES.ordinal()] = 19;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.APPLICATION_PRIVACYPOLICY.ordinal()] = 20;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.GENERAL_BACKUP_AND_RESTORE.ordinal()] = 21;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.GENERAL_FONTS.ordinal()] = 22;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.GENERAL_FAVORITES.ordinal()] = 23;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.GENERAL_FULL_SCREEN.ordinal()] = 24;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.GENERAL_STAY_IN_MEMORY.ordinal()] = 25;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.GENERAL_HIDE_AFTER_ACTION.ordinal()] = 26;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.GENERAL_DEV_LOG.ordinal()] = 27;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.GENERAL_QUICK_LAUNCH.ordinal()] = 28;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.GENERAL_SHORTCUTS_INVERSE.ordinal()] = 29;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.GENERAL_CALL_CONFIRMATION.ordinal()] = 30;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.GENERAL_SCREEN_ORIENTATION.ordinal()] = 31;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.GENERAL_TEXT_SIZE.ordinal()] = 32;
		} catch (NoSuchFieldError e) {}
		try {
			// Each name must match the spelling declared in ItemType exactly, as
			// GEBERAL_AVATAR_SIZE does here. Renaming a constant in the enum alone would make this
			// line throw NoSuchFieldError at run time and leave the slot at 0, so that constant
			// would fall to a switch's default branch.
			ITEM_TYPE[ItemType.GEBERAL_AVATAR_SIZE.ordinal()] = 33;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.GENERAL_BACKUP.ordinal()] = 34;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.GENERAL_RESTORE.ordinal()] = 35;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.GENERAL_PHONE_FORMATS.ordinal()] = 36;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.GENERAL_APPOINTMENT_TEXT.ordinal()] = 37;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.CONTACTS_CONTACT_SINGLE_CLICK.ordinal()] = 38;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.CONTACTS_CONTACT_DOUBLE_CLICK.ordinal()] = 39;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.CONTACTS_CONTACT_LONG_PRESS.ordinal()] = 40;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.CONTACTS_CONTACT_SLIDE_LEFT.ordinal()] = 41;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.CONTACTS_CONTACT_SLIDE_RIGHT.ordinal()] = 42;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.GENERAL_DISPLAY_NAME.ordinal()] = 43;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.CONTACTS_DISPLAY_SORT_ORDER.ordinal()] = 44;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.CONTACTS_DISPLAY_PHONES.ordinal()] = 45;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.CONTACTS_CHOOSE_PHONE.ordinal()] = 46;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.GENERAL_PRIMARY_PHONE.ordinal()] = 47;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_CHOOSE_PHONE.ordinal()] = 48;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.CONTACTS_DISPLAY_ORGANIZATION.ordinal()] = 49;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DISPLAY_ORGANIZATION.ordinal()] = 50;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DISPLAY_PHONE.ordinal()] = 51;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.CONTACTS_DISPLAY_AVATAR.ordinal()] = 52;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.CONTACTS_KEYBOARD_AUTOSHOW.ordinal()] = 53;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.CONTACTS_FILTER_CLEAR_BY_BACK.ordinal()] = 54;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DEFAULT_SCREEN.ordinal()] = 55;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.CONTACTS_DEFAULT_SCREEN.ordinal()] = 56;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.FAVORITES_DEFAULT_GROUP.ordinal()] = 57;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.FAVORITES_UNLIMITED_SCROLL.ordinal()] = 58;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.FAVORITES_FAVORITE_SINGLE_CLICK.ordinal()] = 59;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.FAVORITES_FAVORITE_DOUBLE_CLICK.ordinal()] = 60;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.FAVORITES_FAVORITE_LONG_PRESS.ordinal()] = 61;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.FAVORITES_DISPLAY_LABEL_WITH_AVATAR.ordinal()] = 62;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.FAVORITES_DISPLAY_LABEL_WITHOUT_AVATAR.ordinal()] = 63;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.FAVORITES_DISPLAY_LABEL_ALTERNATIVE.ordinal()] = 64;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_INFO.ordinal()] = 65;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_MODE.ordinal()] = 66;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_MODE_BT.ordinal()] = 67;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_MASKS.ordinal()] = 68;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_CONTACTS.ordinal()] = 69;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_SYSTEM_INTEGRATION.ordinal()] = 70;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_USE_RULES.ordinal()] = 71;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_NOTE.ordinal()] = 72;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_METHOD.ordinal()] = 73;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_ACTIVATE.ordinal()] = 74;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_SHOW_TOAST.ordinal()] = 75;
		} catch (NoSuchFieldError e) {}
		try {
			// SIM1, SIM2 and SIM3 receive consecutive numbers, 76 to 78, but only by their written
			// order. Code that computes a case number by adding an offset to 76 would depend on
			// that order staying unchanged.
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_SIM1.ordinal()] = 76;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_SIM2.ordinal()] = 77;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_SIM3.ordinal()] = 78;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_SWAP.ordinal()] = 79;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_HISTORY_INVERSE.ordinal()] = 80;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_HISTORY_INVERSE3.ordinal()] = 81;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_MASK_NEW.ordinal()] = 82;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_MASK_ITEM.ordinal()] = 83;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_CONTACT_NEW.ordinal()] = 84;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DUAL_SIM_CONTACT_ITEM.ordinal()] = 85;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.FAVORITES_DISPLAY_ACTION_ICON.ordinal()] = 86;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_CALL_SINGLE_CLICK.ordinal()] = 87;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_CALL_DOUBLE_CLICK.ordinal()] = 88;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_CALL_LONG_PRESS.ordinal()] = 89;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_CALL_SLIDE_LEFT.ordinal()] = 90;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_CALL_SLIDE_RIGHT.ordinal()] = 91;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_HISTORY_GROUP_CALLS.ordinal()] = 92;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_T9_SEARCH_IN_FIELDS.ordinal()] = 93;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_HISTORY_LIMIT.ordinal()] = 94;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_T9_SEARCH_LANGUAGE_MAIN.ordinal()] = 95;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_T9_SEARCH_LANGUAGE_ALT.ordinal()] = 96;
		} catch (NoSuchFieldError e) {}
		try {
			// THEMES_INSTALLED and THEMES_OTHER also exist in HeaderType, but these are ItemType
			// constants with their own ordinals. They get their own numbers, 97 and 98, which are
			// unrelated to the 1 and 3 that the same names receive in HEADER_TYPE.
			ITEM_TYPE[ItemType.THEMES_INSTALLED.ordinal()] = 97;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.THEMES_OTHER.ordinal()] = 98;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.THEMES_MORE.ordinal()] = 99;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_HISTORY_REVERSE.ordinal()] = 100;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_HISTORY_SEPARATE_MISSED.ordinal()] = 101;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_HISTORY_DISPLAY_COUNTS.ordinal()] = 102;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_HISTORY_DISPLAY_DATE_SEPARATORS.ordinal()] = 103;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_HISTORY_CLEAR_MISSED_CALLS.ordinal()] = 104;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_HISTORY_24_HOUR_FORMAT.ordinal()] = 105;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_T9_SEARCH_IN_HISTORY.ordinal()] = 106;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_T9_SEARCH_USE_CALLS_COUNTS.ordinal()] = 107;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_T9_SEARCH_FROM_BEGINING_OF_WORDS.ordinal()] = 108;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_T9_SEARCH_IN_TWO_WORDS.ordinal()] = 109;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_T9_SEARCH_USE_TWO_LANGUAGES.ordinal()] = 110;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DIALPAD_AUTOHIDE_HEADER.ordinal()] = 111;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DIALPAD_AUTOHIDE_PAD.ordinal()] = 112;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DIALPAD_HIDE_PAD_BY_BACK.ordinal()] = 113;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DIALPAD_CLEAR_BY_BACK.ordinal()] = 114;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DIALPAD_FORMAT_FILTER.ordinal()] = 115;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DIALPAD_VIBRA_FEEDBACK.ordinal()] = 116;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DIALPAD_AUDIO_FEEDBACK.ordinal()] = 117;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.PHONE_DIALPAD_PAD_SIZE.ordinal()] = 118;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.CONTACTS_PHONE_FORMATS_NOTE.ordinal()] = 119;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.ITEM_BLACK_LIST.ordinal()] = 120;
		} catch (NoSuchFieldError e) {}
		try {
			ITEM_TYPE[ItemType.CONTACTS_PHONE_FORMAT.ordinal()] = 121;
		} catch (NoSuchFieldError e) {}
		try {
			// HEADER and PANEL take the last two numbers, 122 and 123, after all the setting
			// items. As everywhere here, the number depends only on this written order, not on
			// where the constants sit in ItemType.
			ITEM_TYPE[ItemType.HEADER.ordinal()] = 122;
		} catch (NoSuchFieldError e) {}
		try {
			// This is the last assignment of the initializer. Once the block completes, all four
			// arrays are fully built. Any constant that no table names yields 0 wherever it is
			// looked up.
			ITEM_TYPE[ItemType.PANEL.ordinal()] = 123;
		} catch (NoSuchFieldError e) {}
	}
}
