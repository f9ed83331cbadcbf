/*
 * Shows the font preference screen and keeps each size list and each bold, italic and underline
 * checkbox in step with the per-style font settings stored in AppSettings. onCreate loads the
 * prefs_fonts layout, hooks up the reset row and calls bindPreferences. bindPreferences reads each
 * style's current FontParams into its rows and attaches a listener object that is given this
 * activity. Size listeners such as DetailsListValueSizeListener call bindPreferences again after a
 * write, so every row is refreshed, including the all-fonts row computed by getCommonFontSize.
 * onCreateDialog builds the reset confirmation dialog.
 */
package net.bravidor.prefs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.AppHelper;
import net.bravidor.util.FontSize;

import bravidor.xphonefree.R;

/**
 * Extends FullscreenPreferenceActivity, so the window's fullscreen flags follow AppSettings each
 * time this screen resumes.
 */
public class PrefsFontsActivity extends FullscreenPreferenceActivity {


  /**
   * getCommonFontSize walks these 22 styles in order. T9_LANG_SINGLE and the three *_BIG styles
   * have no rows of their own in bindPreferences, but they still decide whether a common size
   * exists. The array is public and its elements can be reassigned, which would change that
   * result.
   */
  public static final TextStyle[] fontKeys = new TextStyle[]{
      TextStyle.FACE_NAME_PHOTO_MEDIUM,
      TextStyle.FACE_NAME_PHOTO_SMALL,
      TextStyle.FACE_NAME_PHOTO_EXTRA,
      TextStyle.FACE_NAME_MEDIUM,
      TextStyle.FACE_NAME_SMALL,
      TextStyle.FACE_NAME_EXTRA,
      TextStyle.GROUP_NAME,
      TextStyle.DETAILS_CONTACT_NAME,
      TextStyle.DETAILS_CONTACT_ORGANIZATION,
      TextStyle.DETAILS_LIST_TITLE,
      TextStyle.DETAILS_LIST_VALUE,
      TextStyle.LIST_TITLE,
      TextStyle.LIST_VALUE,
      TextStyle.SCROLLER_ABC,
      TextStyle.T9_LANG_SINGLE,
      TextStyle.T9_LANG_MAIN,
      TextStyle.T9_LANG_ALT,
      TextStyle.T9_LANG_SINGLE_BIG,
      TextStyle.T9_LANG_MAIN_BIG,
      TextStyle.T9_LANG_ALT_BIG,
      TextStyle.SEPARATOR,
      TextStyle.EDITBOX
  };

  // Returns the size shared by all font styles, or null if they differ.
  public static FontSize getCommonFontSize() {
    // Starts as null. The first style read fills it and each later size is compared against it;
    // FontSize is an enum, so != compares the constants. Example: if all 22 styles return the same
    // constant, the loop ends and returns it; if the fourth style differs, null is returned at
    // once. An empty fontKeys also yields null.
    FontSize res = null;
    for (TextStyle fontKey : fontKeys) {
      if (res == null) {
        res = AppSettings.getFontParams(fontKey).getSize();
      } else {
        if (res != AppSettings.getFontParams(fontKey).getSize()) {
          return null;
        }
      }
    }
    return res;
  }

  /**
   * Package-private and final so the listeners in this package can call it to re-read the
   * settings. Each call attaches a fresh listener instance to every row it finds. A row whose key
   * is missing from the loaded layout is skipped. Size rows hold the FontSize ordinal as a string,
   * and DetailsListValueSizeListener indexes FontSize.values() with it, so the list entry values
   * must be the ordinals in FontSize order.
   */
  final void bindPreferences() {
    ListPreference pref;
    CheckBoxPreference chk;

    // This all-fonts row has no single style. Its value is derived from every style in fontKeys.
    pref = (ListPreference) findPreference("prefs_font_size");
    if (pref != null) {
      FontSize common = getCommonFontSize();
      // With a common size, the value is FACE_NAME_PHOTO_MEDIUM's ordinal, which equals the common
      // size because that style is in fontKeys. With mixed sizes the value is the empty string.
      pref.setValue((common == null) ? "" : Integer.toString(AppSettings.getFontParams(TextStyle.FACE_NAME_PHOTO_MEDIUM).getSize().ordinal()));
      // Mixed sizes show the details_value_none text rather than an entry label. Otherwise
      // getEntry names the size just set.
      pref.setSummary((common == null) ? AppHelper.getString(R.string.details_value_none) : pref.getEntry());
      pref.setOnPreferenceChangeListener(new AllFontsListener(this));
    }

    // This row reads only FACE_NAME_PHOTO_MEDIUM. The SMALL and EXTRA photo variants have no row
    // here and show up only through the all-fonts row.
    pref = (ListPreference) findPreference("prefs_font_contact_name_w_avatar_size");
    if (pref != null) {
      pref.setValue(Integer.toString(AppSettings.getFontParams(TextStyle.FACE_NAME_PHOTO_MEDIUM).getSize().ordinal()));
      // setSummary follows setValue because getEntry returns the label of the current value. In
      // the reverse order the summary would show the value from before this bind.
      pref.setSummary(pref.getEntry());
      pref.setOnPreferenceChangeListener(new PhotoFaceNameFontListener(this));
    }

    // The checkbox is loaded from the isBold flag of FACE_NAME_PHOTO_MEDIUM. A toggle hands the
    // new Boolean to FacePhotoBoldListener.
    chk = (CheckBoxPreference) findPreference("prefs_font_contact_name_w_avatar_bold");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.FACE_NAME_PHOTO_MEDIUM).isBold());
      chk.setOnPreferenceChangeListener(new FacePhotoBoldListener(this));
    }

    // The italic box mirrors isEmphasis. No other flag is read for italics on this screen.
    chk = (CheckBoxPreference) findPreference("prefs_font_contact_name_w_avatar_i");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.FACE_NAME_PHOTO_MEDIUM).isEmphasis());
      chk.setOnPreferenceChangeListener(new FacePhotoItalicListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_contact_name_w_avatar_u");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.FACE_NAME_PHOTO_MEDIUM).isUnderline());
      chk.setOnPreferenceChangeListener(new FacePhotoUnderlineListener(this));
    }


    // The without-avatar row reads FACE_NAME_MEDIUM. Its SMALL and EXTRA variants have no row of
    // their own either.
    pref = (ListPreference) findPreference("prefs_font_contact_name_wo_avatar_size");
    if (pref != null) {
      pref.setValue(Integer.toString(AppSettings.getFontParams(TextStyle.FACE_NAME_MEDIUM).getSize().ordinal()));
      pref.setSummary(pref.getEntry());
      pref.setOnPreferenceChangeListener(new FaceNameSelectListener(this));
    }

    // From here on, each style gets the same four rows: a size list, then bold, italic and
    // underline boxes keyed with the suffixes _bold, _i and _u.
    chk = (CheckBoxPreference) findPreference("prefs_font_contact_name_wo_avatar_bold");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.FACE_NAME_MEDIUM).isBold());
      chk.setOnPreferenceChangeListener(new FaceNameBoldListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_contact_name_wo_avatar_i");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.FACE_NAME_MEDIUM).isEmphasis());
      chk.setOnPreferenceChangeListener(new FaceNameItalicListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_contact_name_wo_avatar_u");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.FACE_NAME_MEDIUM).isUnderline());
      chk.setOnPreferenceChangeListener(new FaceNameUnderlineListener(this));
    }

    // The EDITBOX size key has no _size suffix, unlike most size rows. Its checkboxes append
    // _bold, _i and _u directly to prefs_font_editbox.
    pref = (ListPreference) findPreference("prefs_font_editbox");
    if (pref != null) {
      pref.setValue(Integer.toString(AppSettings.getFontParams(TextStyle.EDITBOX).getSize().ordinal()));
      pref.setSummary(pref.getEntry());
      pref.setOnPreferenceChangeListener(new EditboxSelectListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_editbox_bold");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.EDITBOX).isBold());
      chk.setOnPreferenceChangeListener(new EditboxBoldListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_editbox_i");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.EDITBOX).isEmphasis());
      chk.setOnPreferenceChangeListener(new EditboxItalicListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_editbox_u");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.EDITBOX).isUnderline());
      chk.setOnPreferenceChangeListener(new EditboxUnderlineListener(this));
    }

    // The SCROLLER_ABC row is keyed prefs_font_abc_panel, also without a _size suffix.
    pref = (ListPreference) findPreference("prefs_font_abc_panel");
    if (pref != null) {
      pref.setValue(Integer.toString(AppSettings.getFontParams(TextStyle.SCROLLER_ABC).getSize().ordinal()));
      pref.setSummary(pref.getEntry());
      pref.setOnPreferenceChangeListener(new ScrollerAbcSelectListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_abc_panel_bold");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.SCROLLER_ABC).isBold());
      chk.setOnPreferenceChangeListener(new ScrollerAbcBoldListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_abc_panel_i");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.SCROLLER_ABC).isEmphasis());
      chk.setOnPreferenceChangeListener(new ScrollerAbcItalicListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_abc_panel_u");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.SCROLLER_ABC).isUnderline());
      chk.setOnPreferenceChangeListener(new ScrollerAbcUnderlineListener(this));
    }

    // GROUP_NAME rows use the group_title key segment rather than the style's name.
    pref = (ListPreference) findPreference("prefs_font_group_title_size");
    if (pref != null) {
      pref.setValue(Integer.toString(AppSettings.getFontParams(TextStyle.GROUP_NAME).getSize().ordinal()));
      pref.setSummary(pref.getEntry());
      pref.setOnPreferenceChangeListener(new GroupNameFontListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_group_title_bold");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.GROUP_NAME).isBold());
      chk.setOnPreferenceChangeListener(new GroupNameBoldListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_group_title_i");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.GROUP_NAME).isEmphasis());
      chk.setOnPreferenceChangeListener(new GroupNameItalicListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_group_title_u");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.GROUP_NAME).isUnderline());
      chk.setOnPreferenceChangeListener(new GroupNameUnderlineListener(this));
    }

    // DETAILS_CONTACT_NAME rows are keyed details_name. The DETAILS_CONTACT_ORGANIZATION rows that
    // follow are keyed details_organization.
    pref = (ListPreference) findPreference("prefs_font_details_name_size");
    if (pref != null) {
      pref.setValue(Integer.toString(AppSettings.getFontParams(TextStyle.DETAILS_CONTACT_NAME).getSize().ordinal()));
      pref.setSummary(pref.getEntry());
      pref.setOnPreferenceChangeListener(new ContactNameFontListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_details_name_bold");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.DETAILS_CONTACT_NAME).isBold());
      chk.setOnPreferenceChangeListener(new ContactNameBoldListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_details_name_i");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.DETAILS_CONTACT_NAME).isEmphasis());
      chk.setOnPreferenceChangeListener(new ContactNameItalicListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_details_name_u");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.DETAILS_CONTACT_NAME).isUnderline());
      chk.setOnPreferenceChangeListener(new ContactNameUnderlineListener(this));
    }

    pref = (ListPreference) findPreference("prefs_font_details_organization_size");
    if (pref != null) {
      pref.setValue(Integer.toString(AppSettings.getFontParams(TextStyle.DETAILS_CONTACT_ORGANIZATION).getSize().ordinal()));
      pref.setSummary(pref.getEntry());
      pref.setOnPreferenceChangeListener(new ContactOrganizationFontListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_details_organization_bold");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.DETAILS_CONTACT_ORGANIZATION).isBold());
      chk.setOnPreferenceChangeListener(new ContactOrganizationBoldListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_details_organization_i");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.DETAILS_CONTACT_ORGANIZATION).isEmphasis());
      chk.setOnPreferenceChangeListener(new ContactOrganizationItalicListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_details_organization_u");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.DETAILS_CONTACT_ORGANIZATION).isUnderline());
      chk.setOnPreferenceChangeListener(new ContactOrganizationUnderlineListener(this));
    }

    // These DETAILS_LIST_TITLE rows use the DetailsListTitle*Listener classes. The plain
    // LIST_TITLE rows further down use ListTitleSelectListener and the ListName*Listener classes.
    // Swapping them would edit the wrong style.
    pref = (ListPreference) findPreference("prefs_font_details_list_name_size");
    // A size change here goes to DetailsListTitleFontListener. The three checkboxes below write
    // through setFontBold, setFontOption and setFontUnderline for DETAILS_LIST_TITLE.
    if (pref != null) {
      pref.setValue(Integer.toString(AppSettings.getFontParams(TextStyle.DETAILS_LIST_TITLE).getSize().ordinal()));
      pref.setSummary(pref.getEntry());
      pref.setOnPreferenceChangeListener(new DetailsListTitleFontListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_details_list_name_bold");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.DETAILS_LIST_TITLE).isBold());
      chk.setOnPreferenceChangeListener(new DetailsListTitleBoldListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_details_list_name_i");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.DETAILS_LIST_TITLE).isEmphasis());
      chk.setOnPreferenceChangeListener(new DetailsListTitleItalicListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_details_list_name_u");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.DETAILS_LIST_TITLE).isUnderline());
      chk.setOnPreferenceChangeListener(new DetailsListTitleUnderlineListener(this));
    }

    // These DETAILS_LIST_VALUE rows use the DetailsListValue*Listener classes, which write
    // DETAILS_LIST_VALUE. The plain LIST_VALUE rows below use the ListValue*Listener classes
    // instead.
    pref = (ListPreference) findPreference("prefs_font_details_list_desc_size");
    // DetailsListValueSizeListener writes the new size, updates this summary and calls
    // bindPreferences. That reloads every row on this screen, including the all-fonts summary.
    if (pref != null) {
      pref.setValue(Integer.toString(AppSettings.getFontParams(TextStyle.DETAILS_LIST_VALUE).getSize().ordinal()));
      pref.setSummary(pref.getEntry());
      pref.setOnPreferenceChangeListener(new DetailsListValueSizeListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_details_list_desc_bold");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.DETAILS_LIST_VALUE).isBold());
      // Toggling this box writes only the bold flag of DETAILS_LIST_VALUE and triggers no re-bind.
      chk.setOnPreferenceChangeListener(new DetailsListValueBoldListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_details_list_desc_i");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.DETAILS_LIST_VALUE).isEmphasis());
      chk.setOnPreferenceChangeListener(new DetailsListValueItalicListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_details_list_desc_u");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.DETAILS_LIST_VALUE).isUnderline());
      chk.setOnPreferenceChangeListener(new DetailsListValueUnderlineListener(this));
    }

    // Only the MAIN and ALT T9 styles get rows on this screen.
    pref = (ListPreference) findPreference("prefs_font_t9_main_size");
    if (pref != null) {
      pref.setValue(Integer.toString(AppSettings.getFontParams(TextStyle.T9_LANG_MAIN).getSize().ordinal()));
      pref.setSummary(pref.getEntry());
      pref.setOnPreferenceChangeListener(new T9LangMainSelectListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_t9_main_bold");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.T9_LANG_MAIN).isBold());
      chk.setOnPreferenceChangeListener(new T9LangMainBoldListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_t9_main_i");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.T9_LANG_MAIN).isEmphasis());
      chk.setOnPreferenceChangeListener(new T9LangMainItalicListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_t9_main_u");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.T9_LANG_MAIN).isUnderline());
      chk.setOnPreferenceChangeListener(new T9LangMainUnderlineListener(this));
    }

    pref = (ListPreference) findPreference("prefs_font_t9_alt_size");
    if (pref != null) {
      pref.setValue(Integer.toString(AppSettings.getFontParams(TextStyle.T9_LANG_ALT).getSize().ordinal()));
      pref.setSummary(pref.getEntry());
      pref.setOnPreferenceChangeListener(new T9LangAltSelectListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_t9_alt_bold");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.T9_LANG_ALT).isBold());
      chk.setOnPreferenceChangeListener(new T9LangAltBoldListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_t9_alt_i");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.T9_LANG_ALT).isEmphasis());
      chk.setOnPreferenceChangeListener(new T9LangAltItalicListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_t9_alt_u");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.T9_LANG_ALT).isUnderline());
      chk.setOnPreferenceChangeListener(new T9LangAltUnderlineListener(this));
    }

    // SEPARATOR rows read and attach listeners exactly as the groups above do.
    pref = (ListPreference) findPreference("prefs_font_separator_size");
    if (pref != null) {
      pref.setValue(Integer.toString(AppSettings.getFontParams(TextStyle.SEPARATOR).getSize().ordinal()));
      pref.setSummary(pref.getEntry());
      pref.setOnPreferenceChangeListener(new SeparatorSelectListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_separator_bold");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.SEPARATOR).isBold());
      chk.setOnPreferenceChangeListener(new SeparatorBoldListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_separator_i");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.SEPARATOR).isEmphasis());
      chk.setOnPreferenceChangeListener(new SeparatorItalicListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_separator_u");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.SEPARATOR).isUnderline());
      chk.setOnPreferenceChangeListener(new SeparatorUnderlineListener(this));
    }

    // Reads LIST_TITLE. The key differs from the DETAILS_LIST_TITLE key only by the details_
    // segment, so a slip there would bind the row to the other style.
    pref = (ListPreference) findPreference("prefs_font_list_name_size");
    if (pref != null) {
      pref.setValue(Integer.toString(AppSettings.getFontParams(TextStyle.LIST_TITLE).getSize().ordinal()));
      pref.setSummary(pref.getEntry());
      pref.setOnPreferenceChangeListener(new ListTitleSelectListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_list_name_bold");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.LIST_TITLE).isBold());
      chk.setOnPreferenceChangeListener(new ListNameBoldListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_list_name_i");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.LIST_TITLE).isEmphasis());
      chk.setOnPreferenceChangeListener(new ListNameItalicListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_list_name_u");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.LIST_TITLE).isUnderline());
      chk.setOnPreferenceChangeListener(new ListNameUnderlineListener(this));
    }

    // The plain list value size row reads LIST_VALUE and hands changes to ListValueSelectListener.
    pref = (ListPreference) findPreference("prefs_font_list_desc_size");
    if (pref != null) {
      pref.setValue(Integer.toString(AppSettings.getFontParams(TextStyle.LIST_VALUE).getSize().ordinal()));
      pref.setSummary(pref.getEntry());
      pref.setOnPreferenceChangeListener(new ListValueSelectListener(this));
    }

    // ListValueBoldListener writes setFontBold for LIST_VALUE, the same style this box is loaded
    // from.
    chk = (CheckBoxPreference) findPreference("prefs_font_list_desc_bold");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.LIST_VALUE).isBold());
      chk.setOnPreferenceChangeListener(new ListValueBoldListener(this));
    }

    chk = (CheckBoxPreference) findPreference("prefs_font_list_desc_i");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.LIST_VALUE).isEmphasis());
      chk.setOnPreferenceChangeListener(new ListValueItalicListener(this));
    }

    // This is the last block, so once it runs every row present in the layout mirrors AppSettings.
    chk = (CheckBoxPreference) findPreference("prefs_font_list_desc_u");
    if (chk != null) {
      chk.setChecked(AppSettings.getFontParams(TextStyle.LIST_VALUE).isUnderline());
      chk.setOnPreferenceChangeListener(new ListValueUnderlineListener(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before any findPreference call. Until the layout is loaded no rows exist and every
    // lookup returns null.
    addPreferencesFromResource(R.xml.prefs_fonts);
    // Used without a null check, so prefs_fonts must define prefs_font_reset_to_default or
    // onCreate throws a NullPointerException.
    Preference reset = findPreference("prefs_font_reset_to_default");
    reset.setOnPreferenceClickListener(new ShowDialogClickListener(this));
    // Binding comes last, so every row from the layout exists when it is looked up.
    bindPreferences();
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // OK goes to ResetDialogClickListener and cancel to EmptyDialogClickListener, and both are
    // given this activity. Each builder call returns the same builder, which is what allows the
    // chain.
    builder.setTitle(R.string.dialog_reset_to_defaults)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setMessage(R.string.message_reset_to_defaults)
        .setPositiveButton(R.string.btn_ok, new ResetDialogClickListener(this))
        .setNegativeButton(R.string.btn_cancel, new EmptyDialogClickListener(this));
    return builder.create();
  }

}
