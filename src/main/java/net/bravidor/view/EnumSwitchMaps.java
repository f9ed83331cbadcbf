/*
 * Builds four int arrays that turn enum constants into small case labels, one array each for
 * RowAccessory, SettingsPage, ScreenType and SettingsItem. Each array has one slot per constant,
 * is indexed by ordinal(), and is filled once while the class initializes. Listed constants get a
 * distinct positive label within their array and all other slots stay 0, so a reader fetches
 * array[constant.ordinal()] and branches on the number. Every store is wrapped in its own try
 * block, so a constant that fails to resolve leaves only its own slot at 0 while the rest are
 * still written.
 */
package net.bravidor.view;

/**
 * Ordinal lookup tables used by switches over the preference enums.
 */
class EnumSwitchMaps {
    /**
     * The array is indexed by ordinal() and sized from values().length, so every constant of the
     * enum has a slot. Lookups stay correct if constants are reordered or new ones are added. Only
     * CHECKBOX is listed, so every other RowAccessory reads 0 and falls into the switch's
     * default branch. For example, if CHECKBOX had ordinal 2, slot 2 would hold 1 and every other
     * slot would hold 0.
     */
    static final int[] $SwitchMap$net$bravidor$view$PreferenceItemStyle = new int[RowAccessory.values().length];
    /**
     * Blank final: it gets no value here, so the compiler insists that the static block assign it
     * exactly once before any read. That is why its allocation comes ahead of every store into it.
     * Its slots follow SettingsPage ordinals.
     */
    static final int[] $SwitchMap$net$bravidor$view$PreferenceGroup;
    /**
     * Pages are labelled 1 to 13. Any ScreenType constant not named in the entries below keeps
     * 0 and takes the default branch.
     */
    static final int[] $SwitchMap$net$bravidor$view$PreferencePage;
    /**
     * The class and its fields are package-private, so only code in net.bravidor.view can reach
     * them. The static block runs once, when the class is first used, and any thread that uses the
     * class afterwards sees the filled arrays. The fields are final, but the array contents can
     * still be written from within the package.
     */
    static final int[] $SwitchMap$net$bravidor$view$PreferenceItem;

    static {
        // The RowAccessory array already exists here because static field initializers and static
        // blocks run in the order they appear, and its declaration comes first. With this block
        // placed above that declaration, the store would be rejected by the compiler as an illegal
        // forward reference.
        try {
            // This is the only entry in this array, so CHECKBOX is the one RowAccessory constant
            // with label 1. Its ordinal lies between 0 and values().length - 1, and the array was
            // sized from that same length, so the index is in bounds.
            $SwitchMap$net$bravidor$view$PreferenceItemStyle[RowAccessory.CHECKBOX.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // One slot per SettingsPage constant, each 0 until a store below writes it. The allocation
        // must stay ahead of the stores: placed after them, the stores would read a blank final
        // before assignment and compilation would fail.
        $SwitchMap$net$bravidor$view$PreferenceGroup = new int[SettingsPage.values().length];
        // Resolving SettingsPage.THEMES_INSTALLED throws NoSuchFieldError if the loaded enum has
        // no such constant. The store then never happens, the empty handler swallows the error and
        // the next try still runs, so the slot keeps 0. Only that error type is caught, so
        // anything else thrown here escapes the static block and leaves the class unusable.
        try {
            // Labels within one array must be unique, because two constants sharing a label would
            // run the same branch. The group labels 1 to 28 follow the order listed here, not the
            // enum's declaration order. A new SettingsPage constant needs its own entry with
            // the next free label, 29. Without one it reads 0 and falls into the default branch.
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.THEMES_INSTALLED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // For example, if THEMES_NEW had ordinal 7, this store puts 2 into slot 7, and a
            // lookup of THEMES_NEW then returns 2 wherever it sits in the enum.
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.THEMES_NEW.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.THEMES_OTHER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // The four THEMES_ pages hold labels 1 to 4, one apiece, before the APPLICATION pages
            // begin at 5.
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.THEMES_PREMIUM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            // This APPLICATION is a SettingsPage constant and takes 5 here, while ScreenType has
            // its own APPLICATION, labelled 1 in the page map. The maps are indexed by different
            // enums, so matching names in two maps imply nothing about their labels.
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.APPLICATION.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.APPLICATION_PLUGINS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.APPLICATION_PREFERENCES.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.APPLICATION_ABOUT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            // APPLICATION_PRO closes the run of APPLICATION pages at 9, five labels from 5 to 9.
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.APPLICATION_PRO.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.GENERAL_SYSTEM_SETTINGS.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.GENERAL_DISPLAY_SETTINGS.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            // Pages sharing a prefix are not always adjacent. The CONTACTS_ pages hold 12, 13, 19
            // and 20, and the PHONE_ pages hold 14 to 18 and 24 to 27. A page's label therefore
            // has to be looked up by its constant here, since it cannot be worked out from a
            // prefix's range.
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.CONTACTS_CONTACT.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.CONTACTS_QWERTY_SEARCH.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            // The four PHONE_DUAL_SIM_ pages take the consecutive labels 14 to 17.
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.PHONE_DUAL_SIM_DUAL_SIM.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.PHONE_DUAL_SIM_DISPLAY_SETTINGS.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.PHONE_DUAL_SIM_PATTERNS.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.PHONE_DUAL_SIM_CONTACTS.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.PHONE_DISPLAY_SETTINGS.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.CONTACTS_DISPLAY_SETTINGS.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.CONTACTS_PHONE_FORMATS.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            // The three FAVORITES_ pages take labels 21 to 23.
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.FAVORITES_FAVORITE.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.FAVORITES_DISPLAY_SETTINGS.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.FAVORITES_GROUPS.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.PHONE_CALL.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.PHONE_HISTORY.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.PHONE_T9_SEARCH.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.PHONE_DIALPAD.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            // This is the last group entry. There are 28 stores in all, with labels 1 to 28 and
            // none skipped or repeated, so a SettingsPage constant reads a nonzero label exactly
            // when it appears in this list and resolves.
            $SwitchMap$net$bravidor$view$PreferenceGroup[SettingsPage.BACKUP_PREFERENCES.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        // This map is separate from the group map, so its labels restart at 1, and equal labels in
        // two maps never clash. For example, if ScreenType.GENERAL had ordinal 4, slot 4 of
        // this array would hold 2, and the switch would take its case 2.
        $SwitchMap$net$bravidor$view$PreferencePage = new int[ScreenType.values().length];
        // As in the group map, each page store is guarded on its own, so a ScreenType constant
        // that fails to resolve costs only its own slot.
        try {
            $SwitchMap$net$bravidor$view$PreferencePage[ScreenType.APPLICATION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferencePage[ScreenType.GENERAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // The three PLUGIN_DUAL_SIM pages take 3 to 5, directly after APPLICATION and GENERAL.
            $SwitchMap$net$bravidor$view$PreferencePage[ScreenType.PLUGIN_DUAL_SIM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferencePage[ScreenType.PLUGIN_DUAL_SIM_MASKS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferencePage[ScreenType.PLUGIN_DUAL_SIM_CONTACTS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferencePage[ScreenType.CONTACTS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferencePage[ScreenType.FAVORITES.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferencePage[ScreenType.PHONE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferencePage[ScreenType.BACKUP.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferencePage[ScreenType.PHONE_FORMATS.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            // PLUGIN_SHORTCUTS takes 11, away from the other PLUGIN_ pages at 3 to 5, so page
            // labels do not group by prefix either.
            $SwitchMap$net$bravidor$view$PreferencePage[ScreenType.PLUGIN_SHORTCUTS.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferencePage[ScreenType.BLACK_LIST.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            // This is the last page entry, and a new ScreenType case would take 14, the next label
            // not yet used in this array.
            $SwitchMap$net$bravidor$view$PreferencePage[ScreenType.THEME.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        // Allocated only once the page map is complete. The four arrays share nothing, so the only
        // order that matters is that each is allocated before its own stores. There is one slot
        // per SettingsItem constant, all 0 until written below.
        $SwitchMap$net$bravidor$view$PreferenceItem = new int[SettingsItem.values().length];
        // A lookup needs a non-null constant, because ordinal() on null throws
        // NullPointerException before any array access, and no map here has a label for null.
        try {
            // Item labels run from 1 to 126 in the order written here, each used exactly once. For
            // example, if APPLICATION_PLUGIN_DUAL_SIM had ordinal 30, slot 30 holds 1, while a
            // SettingsItem constant with no store below keeps 0.
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.APPLICATION_PLUGIN_DUAL_SIM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.APPLICATION_PLUGIN_MISSED_CALLS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // The APPLICATION_PLUGIN_ entries fill labels 1 to 3. The APPLICATION_ items then
            // continue through 12, with CALL_APPOINMENT placed at 10.
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.APPLICATION_PLUGIN_SHORTCUTS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.APPLICATION_BLACK_LIST.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.APPLICATION_CALL_RECORDER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.APPLICATION_GENERAL.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.APPLICATION_CONTACTS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.APPLICATION_FAVORITES.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.APPLICATION_PHONE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.CALL_APPOINMENT.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.APPLICATION_LANGUAGE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.APPLICATION_THEME.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            // The three PLUGIN_SHORTCUTS_ items take 13 to 15, between the two runs of
            // APPLICATION_ items at 1 to 12 and 16 to 22.
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PLUGIN_SHORTCUTS_PHONE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PLUGIN_SHORTCUTS_CONTACTS.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PLUGIN_SHORTCUTS_FAVORITES.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.APPLICATION_VERSION.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.APPLICATION_SUPPORT.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.APPLICATION_FACEBOOK.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.APPLICATION_TWITTER.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.APPLICATION_GOOGLE_PLUS.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.APPLICATION_OPENSOUCELICENSES.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.APPLICATION_PRIVACYPOLICY.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            // The GENERAL_ items run from 23 to 40, with GEBERAL_AVATAR_SIZE at 36 inside that
            // run.
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_BACKUP_AND_RESTORE.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_FONTS.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_FAVORITES.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_FULL_SCREEN.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_STAY_IN_MEMORY.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_HIDE_AFTER_ACTION.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_HIDE_CALLERLOCATION.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_DEV_LOG.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_QUICK_LAUNCH.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_SHORTCUTS_INVERSE.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_CALL_CONFIRMATION.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_SCREEN_ORIENTATION.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_TEXT_SIZE.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GEBERAL_AVATAR_SIZE.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_BACKUP.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_RESTORE.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_PHONE_FORMATS.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_APPOINTMENT_TEXT.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            // The five CONTACTS_CONTACT_ items take 41 to 45. The PHONE_CALL_ items with the same
            // five suffixes sit at 90 to 94, and each is a separate constant with its own label,
            // so no pair shares a branch.
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.CONTACTS_CONTACT_SINGLE_CLICK.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.CONTACTS_CONTACT_DOUBLE_CLICK.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.CONTACTS_CONTACT_LONG_PRESS.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.CONTACTS_CONTACT_SLIDE_LEFT.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.CONTACTS_CONTACT_SLIDE_RIGHT.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            // GENERAL_DISPLAY_NAME and GENERAL_PRIMARY_PHONE, at 46 and 50, fall outside the main
            // GENERAL_ run of 23 to 40, so their labels cannot be read off that range.
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_DISPLAY_NAME.ordinal()] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.CONTACTS_DISPLAY_SORT_ORDER.ordinal()] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.CONTACTS_DISPLAY_PHONES.ordinal()] = 48;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.CONTACTS_CHOOSE_PHONE.ordinal()] = 49;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.GENERAL_PRIMARY_PHONE.ordinal()] = 50;
        } catch (NoSuchFieldError e) {}
        try {
            // CONTACTS_CHOOSE_PHONE at 49 and PHONE_CHOOSE_PHONE at 51 are distinct constants with
            // distinct labels, and the same holds for the DISPLAY_ORGANIZATION pair at 52 and 53.
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_CHOOSE_PHONE.ordinal()] = 51;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.CONTACTS_DISPLAY_ORGANIZATION.ordinal()] = 52;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DISPLAY_ORGANIZATION.ordinal()] = 53;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DISPLAY_PHONE.ordinal()] = 54;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.CONTACTS_DISPLAY_AVATAR.ordinal()] = 55;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.CONTACTS_KEYBOARD_AUTOSHOW.ordinal()] = 56;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.CONTACTS_FILTER_CLEAR_BY_BACK.ordinal()] = 57;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DEFAULT_SCREEN.ordinal()] = 58;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.CONTACTS_DEFAULT_SCREEN.ordinal()] = 59;
        } catch (NoSuchFieldError e) {}
        try {
            // The FAVORITES_ items fill 60 to 67 here, and FAVORITES_DISPLAY_ACTION_ICON later
            // takes 89.
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.FAVORITES_DEFAULT_GROUP.ordinal()] = 60;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.FAVORITES_UNLIMITED_SCROLL.ordinal()] = 61;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.FAVORITES_FAVORITE_SINGLE_CLICK.ordinal()] = 62;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.FAVORITES_FAVORITE_DOUBLE_CLICK.ordinal()] = 63;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.FAVORITES_FAVORITE_LONG_PRESS.ordinal()] = 64;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.FAVORITES_DISPLAY_LABEL_WITH_AVATAR.ordinal()] = 65;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.FAVORITES_DISPLAY_LABEL_WITHOUT_AVATAR.ordinal()] = 66;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.FAVORITES_DISPLAY_LABEL_ALTERNATIVE.ordinal()] = 67;
        } catch (NoSuchFieldError e) {}
        try {
            // The PHONE_DUAL_SIM_ items hold the unbroken run 68 to 88, twenty-one labels in all.
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_INFO.ordinal()] = 68;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_MODE.ordinal()] = 69;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_MODE_BT.ordinal()] = 70;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_MASKS.ordinal()] = 71;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_CONTACTS.ordinal()] = 72;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_SYSTEM_INTEGRATION.ordinal()] = 73;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_USE_RULES.ordinal()] = 74;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_NOTE.ordinal()] = 75;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_METHOD.ordinal()] = 76;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_ACTIVATE.ordinal()] = 77;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_SHOW_TOAST.ordinal()] = 78;
        } catch (NoSuchFieldError e) {}
        try {
            // SIM1, SIM2 and SIM3 take 79, 80 and 81, one label each.
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_SIM1.ordinal()] = 79;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_SIM2.ordinal()] = 80;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_SIM3.ordinal()] = 81;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_SWAP.ordinal()] = 82;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_HISTORY_INVERSE.ordinal()] = 83;
        } catch (NoSuchFieldError e) {}
        try {
            // PHONE_DUAL_SIM_HISTORY_INVERSE3 is a constant of its own, labelled 84, next to
            // PHONE_DUAL_SIM_HISTORY_INVERSE at 83.
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_HISTORY_INVERSE3.ordinal()] = 84;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_MASK_NEW.ordinal()] = 85;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_MASK_ITEM.ordinal()] = 86;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_CONTACT_NEW.ordinal()] = 87;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DUAL_SIM_CONTACT_ITEM.ordinal()] = 88;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.FAVORITES_DISPLAY_ACTION_ICON.ordinal()] = 89;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_CALL_SINGLE_CLICK.ordinal()] = 90;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_CALL_DOUBLE_CLICK.ordinal()] = 91;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_CALL_LONG_PRESS.ordinal()] = 92;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_CALL_SLIDE_LEFT.ordinal()] = 93;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_CALL_SLIDE_RIGHT.ordinal()] = 94;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_HISTORY_GROUP_CALLS.ordinal()] = 95;
        } catch (NoSuchFieldError e) {}
        try {
            // The T9 items are split: 96, 98 and 99 sit among the history entries, and 109 to 113
            // come later. An item's label has to be found by its constant, not inferred from its
            // prefix.
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_T9_SEARCH_IN_FIELDS.ordinal()] = 96;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_HISTORY_LIMIT.ordinal()] = 97;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_T9_SEARCH_LANGUAGE_MAIN.ordinal()] = 98;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_T9_SEARCH_LANGUAGE_ALT.ordinal()] = 99;
        } catch (NoSuchFieldError e) {}
        try {
            // THEMES_INSTALLED and THEMES_OTHER here are SettingsItem constants, separate from
            // the SettingsPage constants with the same names. They get their own labels, 100
            // and 101, while the group map uses 1 and 3 for its pair.
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.THEMES_INSTALLED.ordinal()] = 100;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.THEMES_OTHER.ordinal()] = 101;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.THEMES_MORE.ordinal()] = 102;
        } catch (NoSuchFieldError e) {}
        try {
            // The PHONE_HISTORY_ items continue at 103 to 108, after the three THEMES_ items. The
            // first two history items hold 95 and 97.
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_HISTORY_REVERSE.ordinal()] = 103;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_HISTORY_SEPARATE_MISSED.ordinal()] = 104;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_HISTORY_DISPLAY_COUNTS.ordinal()] = 105;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_HISTORY_DISPLAY_DATE_SEPARATORS.ordinal()] = 106;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_HISTORY_CLEAR_MISSED_CALLS.ordinal()] = 107;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_HISTORY_24_HOUR_FORMAT.ordinal()] = 108;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_T9_SEARCH_IN_HISTORY.ordinal()] = 109;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_T9_SEARCH_USE_CALLS_COUNTS.ordinal()] = 110;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_T9_SEARCH_FROM_BEGINING_OF_WORDS.ordinal()] = 111;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_T9_SEARCH_IN_TWO_WORDS.ordinal()] = 112;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_T9_SEARCH_USE_TWO_LANGUAGES.ordinal()] = 113;
        } catch (NoSuchFieldError e) {}
        try {
            // The eight PHONE_DIALPAD_ items hold the unbroken run 114 to 121.
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DIALPAD_AUTOHIDE_HEADER.ordinal()] = 114;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DIALPAD_AUTOHIDE_PAD.ordinal()] = 115;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DIALPAD_HIDE_PAD_BY_BACK.ordinal()] = 116;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DIALPAD_CLEAR_BY_BACK.ordinal()] = 117;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DIALPAD_FORMAT_FILTER.ordinal()] = 118;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DIALPAD_VIBRA_FEEDBACK.ordinal()] = 119;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DIALPAD_AUDIO_FEEDBACK.ordinal()] = 120;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PHONE_DIALPAD_PAD_SIZE.ordinal()] = 121;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.CONTACTS_PHONE_FORMATS_NOTE.ordinal()] = 122;
        } catch (NoSuchFieldError e) {}
        try {
            // ITEM_BLACK_LIST at 123 is a SettingsItem, and so is APPLICATION_BLACK_LIST, which
            // holds 4, while ScreenType.BLACK_LIST is labelled 12 in the page map.
            // CONTACTS_PHONE_FORMATS_NOTE at 122 and CONTACTS_PHONE_FORMAT at 124 are likewise
            // separate constants.
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.ITEM_BLACK_LIST.ordinal()] = 123;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.CONTACTS_PHONE_FORMAT.ordinal()] = 124;
        } catch (NoSuchFieldError e) {}
        try {
            // HEADER and PANEL take the last two labels, 125 and 126.
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.HEADER.ordinal()] = 125;
        } catch (NoSuchFieldError e) {}
        try {
            // This is the last store of the class, so all four arrays are complete when
            // initialization finishes. PANEL's 126 is the highest label in any array, and a new
            // SettingsItem entry would take 127.
            $SwitchMap$net$bravidor$view$PreferenceItem[SettingsItem.PANEL.ordinal()] = 126;
        } catch (NoSuchFieldError e) {}
    }
}
