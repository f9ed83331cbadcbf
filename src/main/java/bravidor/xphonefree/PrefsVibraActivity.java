/*
 * Sets up the vibration settings screen by loading the preference layout and then wiring six
 * checkboxes one block at a time. Each block finds a checkbox by key and sets its checked state
 * from AppSettings. The first box reads the general vibration flag, and the other five read an
 * ActionSetting each. Each block then attaches its own change listener, built with this activity.
 */
package bravidor.xphonefree;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import net.bravidor.contact.ActionSetting;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.PrefKey;

public class PrefsVibraActivity extends PreferenceActivity
{
/////////////////////////////////////////////////////////////////
// Override
/////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must follow super.onCreate and come before any findPreference call, since lookups
		// find nothing until the layout is loaded.
		addPreferencesFromResource(R.xml.prefs_vibra);

		{
			// The cast throws ClassCastException if this key belongs to a preference of another
			// type.
			final CheckBoxPreference pref = (CheckBoxPreference)findPreference("prefs_vibra_all");
			// A key missing from the layout gives null, so that checkbox is skipped without error.
			if (pref!=null) {
				// The initial state comes from AppSettings, not the stored checkbox value, so the
				// screen shows the live setting.
				pref.setChecked(AppSettings.isEnabled(PrefKey.VIBRATION));
				pref.setOnPreferenceChangeListener(new VibraAllListener(this));}}

		{
			// From here on, each block reads a per-action ActionSetting instead of the general
			// vibration key.
			final CheckBoxPreference pref = (CheckBoxPreference)findPreference("prefs_vibra_contact_action");
			if (pref!=null) {
				pref.setChecked(AppSettings.isEnabled(ActionSetting.CONTACT_ACTION));
				pref.setOnPreferenceChangeListener(new ContactActionListener(this));}}

		{
			final CheckBoxPreference pref = (CheckBoxPreference)findPreference("prefs_vibra_contact_details");
			if (pref!=null) {
				pref.setChecked(AppSettings.isEnabled(ActionSetting.CONTACT_DETAILS));
				pref.setOnPreferenceChangeListener(new ContactDetailsListener(this));}}

		{
			final CheckBoxPreference pref = (CheckBoxPreference)findPreference("prefs_vibra_group_select");
			if (pref!=null) {
				pref.setChecked(AppSettings.isEnabled(ActionSetting.GROUP_SELECT));
				pref.setOnPreferenceChangeListener(new GroupSelectListener(this));}}

		{
			final CheckBoxPreference pref = (CheckBoxPreference)findPreference("prefs_vibra_panel_main");
			if (pref!=null) {
				pref.setChecked(AppSettings.isEnabled(ActionSetting.PANEL_MAIN));
				pref.setOnPreferenceChangeListener(new PanelMainListener(this));}}

		{
			final CheckBoxPreference pref = (CheckBoxPreference)findPreference("prefs_vibra_panel_buttons");
			if (pref!=null) {
				pref.setChecked(AppSettings.isEnabled(ActionSetting.PANEL_BUTTONS));
				pref.setOnPreferenceChangeListener(new PanelButtonsListener(this));}}
	}
}
