/*
 * Plain enumeration of preferences-list header kinds with no fields or methods. Constants sharing
 * a prefix such as CONTACTS_ or THEMES_ are declared together, and that declaration order fixes
 * each constant's ordinal() value.
 */
package net.bravidor.view;

enum HeaderType{
            APPLICATION,                 APPLICATION_PLUGINS,
            
            APPLICATION_PREFERENCES,     APPLICATION_ABOUT,
            
            GENERAL_SYSTEM_SETTINGS,     GENERAL_DISPLAY_SETTINGS,
            
            CONTACTS_CONTACT,
            CONTACTS_DISPLAY_SETTINGS,   CONTACTS_QWERTY_SEARCH,     CONTACTS_PHONE_FORMATS,
            
            FAVORITES_GROUPS,
            FAVORITES_FAVORITE,          FAVORITES_DISPLAY_SETTINGS,

            /**
             * The PHONE_DUAL_SIM_ constants come before the plain PHONE_ ones, so they get lower
             * ordinals.
             */
            PHONE_DUAL_SIM_DISPLAY_SETTINGS, PHONE_DUAL_SIM_DUAL_SIM,
            PHONE_DUAL_SIM_PATTERNS,         PHONE_DUAL_SIM_CONTACTS,
            
            PHONE_CALL,
            PHONE_DISPLAY_SETTINGS,      PHONE_HISTORY,
            PHONE_T9_SEARCH,             PHONE_DIALPAD,
            
            BACKUP_PREFERENCES,
            THEMES_INSTALLED,            THEMES_NEW,
            THEMES_PREMIUM,              THEMES_OTHER
}
