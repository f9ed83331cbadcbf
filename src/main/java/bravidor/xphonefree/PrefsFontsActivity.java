/*
 * Font settings screen. onCreate loads the fonts XML and hooks the reset item, then bindFontPrefs
 * pairs a size list and a bold checkbox with each of five font targets read through
 * Settings.getFont. Sizes are selected by the size enum's ordinal as text, so the XML values must
 * be those ordinals. Every dialog request produces the reset-to-defaults confirmation.
 */
package bravidor.xphonefree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

public class PrefsFontsActivity extends PreferenceActivity {
	
	/**
	 * Sets only values, summaries and listeners. Calling it again re-reads every control from
	 * Settings and replaces the listeners.
	 */
	final void bindFontPrefs()
	{
		ListPreference pContactNameSize = (ListPreference)findPreference("prefs_font_contact_name_w_avatar_size");
		if(pContactNameSize != null)
		{
			// The value is the size ordinal as text, so ordinal 1 selects the entry valued "1",
			// and the summary then shows that entry's label.
			pContactNameSize.setValue(Integer.toString(
					Settings.getFont(FontTarget.FACE_NAME_SMALL).getSize().ordinal()));
			pContactNameSize.setSummary(pContactNameSize.getEntry());
			pContactNameSize.setOnPreferenceChangeListener(new ContactNameSizeListener(this));
		}
		CheckBoxPreference pContactNameBold = (CheckBoxPreference)findPreference("prefs_font_contact_name_w_avatar_bold");
		if(pContactNameBold != null)
		{
			pContactNameBold.setChecked(Settings.getFont(FontTarget.FACE_NAME_SMALL).isBold());
			pContactNameBold.setOnPreferenceChangeListener(new ContactNameBoldListener(this));
		}
		// The same locals are reused for the without-avatar pair, which reads FACE_NAME instead of
		// FACE_NAME_SMALL.
		pContactNameSize = (ListPreference)findPreference("prefs_font_contact_name_wo_avatar_size");
		if(pContactNameSize != null)
		{
			pContactNameSize.setValue(Integer.toString(
					Settings.getFont(FontTarget.FACE_NAME).getSize().ordinal()));
			pContactNameSize.setSummary(pContactNameSize.getEntry());
			pContactNameSize.setOnPreferenceChangeListener(new ContactNameWoSizeListener(this));
		}
		pContactNameBold = (CheckBoxPreference)findPreference("prefs_font_contact_name_wo_avatar_bold");
		if(pContactNameBold != null)
		{
			pContactNameBold.setChecked(Settings.getFont(FontTarget.FACE_NAME).isBold());
			pContactNameBold.setOnPreferenceChangeListener(new ContactNameWoBoldListener(this));
		}
		ListPreference pGroupTitleSize = (ListPreference)findPreference("prefs_font_group_title_size");
		if(pGroupTitleSize != null)
		{
			pGroupTitleSize.setValue(Integer.toString(
					Settings.getFont(FontTarget.GROUP_NAME).getSize().ordinal()));
			pGroupTitleSize.setSummary(pGroupTitleSize.getEntry());
			pGroupTitleSize.setOnPreferenceChangeListener(new GroupTitleSizeListener(this));
		}
		CheckBoxPreference pGroupTitleBold = (CheckBoxPreference)findPreference("prefs_font_group_title_bold");
		if(pGroupTitleBold != null)
		{
			pGroupTitleBold.setChecked(Settings.getFont(FontTarget.GROUP_NAME).isBold());
			pGroupTitleBold.setOnPreferenceChangeListener(new GroupTitleBoldListener(this));
		}
		ListPreference pListNameSize = (ListPreference)findPreference("prefs_font_details_list_name_size");
		if(pListNameSize != null)
		{
			pListNameSize.setValue(Integer.toString(
					Settings.getFont(FontTarget.DETAILS_LIST_TITLE).getSize().ordinal()));
			pListNameSize.setSummary(pListNameSize.getEntry());
			pListNameSize.setOnPreferenceChangeListener(new ListNameSizeListener(this));
		}
		CheckBoxPreference pListNameBold = (CheckBoxPreference)findPreference("prefs_font_details_list_name_bold");
		if(pListNameBold != null)
		{
			pListNameBold.setChecked(Settings.getFont(FontTarget.DETAILS_LIST_TITLE).isBold());
			pListNameBold.setOnPreferenceChangeListener(new ListNameBoldListener(this));
		}
		ListPreference pListDescSize = (ListPreference)findPreference("prefs_font_details_list_desc_size");
		if(pListDescSize != null)
		{
			pListDescSize.setValue(Integer.toString(
					Settings.getFont(FontTarget.DETAILS_LIST_VALUE).getSize().ordinal()));
			pListDescSize.setSummary(pListDescSize.getEntry());
			pListDescSize.setOnPreferenceChangeListener(new ListDescSizeListener(this));
		}
		CheckBoxPreference pListDescBold = (CheckBoxPreference)findPreference("prefs_font_details_list_desc_bold");
		if(pListDescBold != null)
		{
			pListDescBold.setChecked(Settings.getFont(FontTarget.DETAILS_LIST_VALUE).isBold());
			pListDescBold.setOnPreferenceChangeListener(new ListDescBoldListener(this));
		}		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs_fonts);
		// This key is not null-checked like the others, so the XML must contain it or onCreate
		// throws.
		findPreference("prefs_font_reset_to_default")
			.setOnPreferenceClickListener(new ResetClickListener(this));
			
		bindFontPrefs();
	}
	/**
	 * The id is not examined: each request builds the same reset confirmation, with
	 * ResetOkListener on OK and ResetCancelListener on Cancel.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle(R.string.dialog_reset_to_defaults)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(R.string.message_reset_to_defaults)
			.setPositiveButton(R.string.btn_ok, new ResetOkListener(this))
			.setNegativeButton(R.string.btn_cancel, new ResetCancelListener(this));
		return alertbox.create();
	}	
}
