/*
 * Identifies which settings screen a view shows, selecting its title, icons and which content is
 * visible.
 */
package net.bravidor.view;

public enum ScreenType {
	APPLICATION,
	THEME,
	GENERAL, 
	CONTACTS, 
	FAVORITES, 
	PHONE, 
	BACKUP,
	PHONE_FORMATS,
	PLUGIN_DUAL_SIM,
	PLUGIN_DUAL_SIM_MASKS,
	PLUGIN_DUAL_SIM_CONTACTS,
	PLUGIN_SHORTCUTS,
	BLACK_LIST,
	CALL_APPOINTMENG,
	CAll_RECORDER,
}
