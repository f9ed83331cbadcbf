/*
 * Builds the font settings screen. onCreate loads the preference tree from XML, wires the
 * reset-to-defaults entry, then calls bindPreferences. bindPreferences copies each stored font
 * slot's size ordinal and its bold, italic and underline flags from AppPreferences into the
 * matching ListPreference or CheckBoxPreference, and attaches one change listener per control.
 * findSharedStyle scans the static fontSlots table so that one combined size list can show a value
 * only when every slot agrees. The reset confirmation comes from onCreateDialog, whose OK and
 * Cancel handlers receive this activity.
 */
package bravidor.xphonefree.prefs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import common.app.util.AppUtils;
import common.app.util.FontStyle;

import bravidor.xphonefree.R;
import bravidor.xphonefree.core.AppPreferences;
import bravidor.xphonefree.core.FontSlot;

/**
 * Keeps no per-instance font state: every control is seeded straight from AppPreferences each time
 * bindPreferences runs, so a rebind always reflects the values currently stored there.
 */
public class PrefsFontsActivity extends BasePreferenceActivity {

    // 字体表面列表
    public static final FontSlot [] fontSlots = {
            FontSlot.FACE_NAME_PHOTO_MEDIUM,
            FontSlot.FACE_NAME_PHOTO_SMALL,
            FontSlot.FACE_NAME_PHOTO_EXTRA,
            FontSlot.FACE_NAME_MEDIUM,
            FontSlot.FACE_NAME_SMALL,
            FontSlot.FACE_NAME_EXTRA,
            FontSlot.GROUP_NAME,
            FontSlot.DETAILS_CONTACT_NAME,
            FontSlot.DETAILS_CONTACT_ORGANIZATION,
            FontSlot.DETAILS_LIST_TITLE,
            FontSlot.DETAILS_LIST_VALUE,
            FontSlot.LIST_TITLE,
            FontSlot.LIST_VALUE,
            FontSlot.SCROLLER_ABC,
            FontSlot.T9_HEADER,
            FontSlot.T9_LANG_SINGLE,
            FontSlot.T9_LANG_MAIN,
            FontSlot.T9_LANG_ALT,
            FontSlot.T9_LANG_MAIN_BIG,
            FontSlot.T9_LANG_ALT_BIG,
            FontSlot.SEPARATOR,
            FontSlot.EDITBOX
    };

    // 查找表面列表中所有字体值所共享的字体样式.
    // 若各表面的样式不一致则返回null
    public static FontStyle findSharedStyle() {
        // The result starts unset, the first slot in table order seeds it, and each later slot is
        // compared against it; with an empty table the loop never runs and null comes back.
        FontStyle fontStyle = null;
        // Walks all 22 entries of fontSlots, including slots that have no controls of their own in
        // bindPreferences (the small and extra face name slots, T9_LANG_SINGLE and the two big T9
        // slots), so those slots also decide whether the size counts as shared.
        for (FontSlot slot : fontSlots) {
            if (fontStyle == null) {
                // The first slot's size becomes the reference value that every other slot must
                // match.
                fontStyle = AppPreferences.getFont(slot).getSize();
            } else if (fontStyle != AppPreferences.getFont(slot).getSize()) {
                // The comparison is by reference, so two slots count as equal only when getSize
                // returns the same object. The first mismatch ends the scan early; for example, if
                // only EDITBOX, the last entry, differs, the loop reaches it and returns null.
                return null;
            }
        }

        // Reaching this point means no slot differed, so this is the one size every slot shares.
        return fontStyle;
    }

    // 将首选项侦听器绑定到所有字体表面
    final void bindPreferences() {

        //
        // 设置所有字体表面的通用字体大小首选项
        // 若所有表面共享同一样式，则显示FACE_NAME_PHOTO_MEDIUM表面的值，
        // 否则显示为“无”
        //
        {
            // This combined size list stands for all slots at once; the null check lets the XML
            // leave the key out without breaking the rest of the binding.
            final ListPreference pref = (ListPreference) findPreference("prefs_font_size");
            if (pref != null) {
                // Computed once and reused for both the value and the summary, so the two always
                // agree on whether the sizes are mixed.
                final FontStyle fontStyle = findSharedStyle();
                // When the sizes agree, the list selects the ordinal of FACE_NAME_PHOTO_MEDIUM,
                // which then equals the shared ordinal; for example, all 22 slots at ordinal 2
                // give the value "2". When they differ, the value is the empty string, which
                // matches no entry, so no item shows as selected.
                pref.setValue(
                        fontStyle == null
                                ? ""
                                : Integer.toString(AppPreferences.getFont(FontSlot.FACE_NAME_PHOTO_MEDIUM).getSize().ordinal()));
                // getEntry is read after setValue so the summary names the entry just selected.
                // The mixed case uses the details_value_none string instead, because getEntry
                // finds no entry for the empty value.
                pref.setSummary(
                        fontStyle == null
                                ? AppUtils.getString(R.string.details_value_none)
                                : pref.getEntry());
                // Each listener in this method is constructed with this activity; what it writes
                // on a change is decided inside that listener class.
                pref.setOnPreferenceChangeListener(new FaceSizeListener(this));
            }
        }

        {
            // From here on, each slot gets the same four controls: a size list, then bold, italic
            // and underline check boxes, all read from one FontSlot. This first group covers
            // FACE_NAME_PHOTO_MEDIUM, the same slot whose ordinal the combined list displays.
            final ListPreference pref = (ListPreference) findPreference("prefs_font_contact_name_w_avatar_size");
            if (pref != null) {
                // The size is stored in the list as its ordinal in decimal, so the list's entry
                // values must use the same numbering; for example, ordinal 1 becomes the value
                // "1".
                pref.setValue(Integer.toString(AppPreferences.getFont(FontSlot.FACE_NAME_PHOTO_MEDIUM).getSize().ordinal()));
                // The summary is taken after setValue so it names the entry for the stored
                // ordinal; if no entry value matches, getEntry returns null and the summary is
                // empty.
                pref.setSummary(pref.getEntry());
                pref.setOnPreferenceChangeListener(new PhotoMediumSizeListener(this));
            }
        }
        {
            // setChecked only mirrors the stored flag and does not call the change listener, which
            // reacts only to later clicks by the user.
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_contact_name_w_avatar_bold");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.FACE_NAME_PHOTO_MEDIUM).isBold());
                pref.setOnPreferenceChangeListener(new PhotoMediumBoldListener(this));
            }
        }
        {
            // The three style boxes of a slot differ only in key suffix (_bold, _i, _u), getter
            // and listener class; keep all three in step when adding a slot.
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_contact_name_w_avatar_i");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.FACE_NAME_PHOTO_MEDIUM).isItalic());
                pref.setOnPreferenceChangeListener(new PhotoMediumItalicListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_contact_name_w_avatar_u");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.FACE_NAME_PHOTO_MEDIUM).isUnderline());
                pref.setOnPreferenceChangeListener(new PhotoMediumUnderlineListener(this));
            }
        }

        {
            // Same four controls for FACE_NAME_MEDIUM. Its size also takes part in
            // findSharedStyle, so once its stored size differs from the others, the next bind
            // shows the combined list as none.
            final ListPreference pref = (ListPreference) findPreference("prefs_font_contact_name_wo_avatar_size");
            if (pref != null) {
                pref.setValue(Integer.toString(AppPreferences.getFont(FontSlot.FACE_NAME_MEDIUM).getSize().ordinal()));
                pref.setSummary(pref.getEntry());
                pref.setOnPreferenceChangeListener(new MediumSizeListener(this));
            }
        }
        {
            // Bold flag for FACE_NAME_MEDIUM; like every box here, it is skipped silently if its
            // key is absent from the XML.
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_contact_name_wo_avatar_bold");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.FACE_NAME_MEDIUM).isBold());
                pref.setOnPreferenceChangeListener(new MediumBoldListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_contact_name_wo_avatar_i");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.FACE_NAME_MEDIUM).isItalic());
                pref.setOnPreferenceChangeListener(new MediumItalicListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_contact_name_wo_avatar_u");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.FACE_NAME_MEDIUM).isUnderline());
                pref.setOnPreferenceChangeListener(new MediumUnderlineListener(this));
            }
        }

        {
            // EDITBOX group. EDITBOX is the last entry of fontSlots, so it is also the last slot
            // findSharedStyle compares.
            final ListPreference pref = (ListPreference) findPreference("prefs_font_editbox");
            if (pref != null) {
                pref.setValue(Integer.toString(AppPreferences.getFont(FontSlot.EDITBOX).getSize().ordinal()));
                pref.setSummary(pref.getEntry());
                pref.setOnPreferenceChangeListener(new EditBoxSizeListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_editbox_bold");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.EDITBOX).isBold());
                pref.setOnPreferenceChangeListener(new EditBoxBoldListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_editbox_i");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.EDITBOX).isItalic());
                pref.setOnPreferenceChangeListener(new EditBoxItalicListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_editbox_u");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.EDITBOX).isUnderline());
                pref.setOnPreferenceChangeListener(new EditBoxUnderlineListener(this));
            }
        }

        {
            // SCROLLER_ABC group, stored under the abc_panel keys.
            final ListPreference pref = (ListPreference) findPreference("prefs_font_abc_panel");
            if (pref != null) {
                pref.setValue(Integer.toString(AppPreferences.getFont(FontSlot.SCROLLER_ABC).getSize().ordinal()));
                pref.setSummary(pref.getEntry());
                pref.setOnPreferenceChangeListener(new AbcPanelSizeListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_abc_panel_bold");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.SCROLLER_ABC).isBold());
                pref.setOnPreferenceChangeListener(new AbcPanelBoldListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_abc_panel_i");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.SCROLLER_ABC).isItalic());
                pref.setOnPreferenceChangeListener(new AbcPanelItalicListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_abc_panel_u");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.SCROLLER_ABC).isUnderline());
                pref.setOnPreferenceChangeListener(new AbcPanelUnderlineListener(this));
            }
        }

        {
            // GROUP_NAME group, stored under the group_title keys.
            final ListPreference pref = (ListPreference) findPreference("prefs_font_group_title_size");
            if (pref != null) {
                pref.setValue(Integer.toString(AppPreferences.getFont(FontSlot.GROUP_NAME).getSize().ordinal()));
                pref.setSummary(pref.getEntry());
                pref.setOnPreferenceChangeListener(new GroupTitleSizeListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_group_title_bold");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.GROUP_NAME).isBold());
                pref.setOnPreferenceChangeListener(new GroupTitleBoldListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_group_title_i");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.GROUP_NAME).isItalic());
                pref.setOnPreferenceChangeListener(new GroupTitleItalicListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_group_title_u");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.GROUP_NAME).isUnderline());
                pref.setOnPreferenceChangeListener(new GroupTitleUnderlineListener(this));
            }
        }

        {
            // DETAILS_CONTACT_NAME group under the details_name keys.
            final ListPreference pref = (ListPreference) findPreference("prefs_font_details_name_size");
            if (pref != null) {
                pref.setValue(Integer.toString(AppPreferences.getFont(FontSlot.DETAILS_CONTACT_NAME).getSize().ordinal()));
                pref.setSummary(pref.getEntry());
                pref.setOnPreferenceChangeListener(new DetailsNameSizeListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_details_name_bold");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.DETAILS_CONTACT_NAME).isBold());
                pref.setOnPreferenceChangeListener(new DetailsNameBoldListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_details_name_i");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.DETAILS_CONTACT_NAME).isItalic());
                pref.setOnPreferenceChangeListener(new DetailsNameItalicListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_details_name_u");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.DETAILS_CONTACT_NAME).isUnderline());
                pref.setOnPreferenceChangeListener(new DetailsNameUnderlineListener(this));
            }
        }

        {
            // DETAILS_CONTACT_ORGANIZATION group under the details_organization keys.
            final ListPreference pref = (ListPreference) findPreference("prefs_font_details_organization_size");
            if (pref != null) {
                // The expression only wraps onto a second line; it is the same ordinal-to-string
                // conversion used by every other size list.
                pref.setValue(Integer.toString(AppPreferences.getFont(FontSlot.DETAILS_CONTACT_ORGANIZATION).getSize()
                        .ordinal()));
                pref.setSummary(pref.getEntry());
                pref.setOnPreferenceChangeListener(new DetailsOrganizationSizeListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_details_organization_bold");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.DETAILS_CONTACT_ORGANIZATION).isBold());
                pref.setOnPreferenceChangeListener(new DetailsOrganizationBoldListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_details_organization_i");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.DETAILS_CONTACT_ORGANIZATION).isItalic());
                pref.setOnPreferenceChangeListener(new DetailsOrganizationItalicListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_details_organization_u");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.DETAILS_CONTACT_ORGANIZATION).isUnderline());
                pref.setOnPreferenceChangeListener(new DetailsOrganizationUnderlineListener(this));
            }
        }

        {
            // DETAILS_LIST_TITLE is bound to the details_list_name keys and DETAILS_LIST_VALUE to
            // details_list_desc; the pairing is fixed by this code, not by matching names.
            final ListPreference pref = (ListPreference) findPreference("prefs_font_details_list_name_size");
            if (pref != null) {
                pref.setValue(Integer.toString(AppPreferences.getFont(FontSlot.DETAILS_LIST_TITLE).getSize().ordinal()));
                pref.setSummary(pref.getEntry());
                pref.setOnPreferenceChangeListener(new DetailsListTitleSizeListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_details_list_name_bold");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.DETAILS_LIST_TITLE).isBold());
                pref.setOnPreferenceChangeListener(new DetailsListTitleBoldListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_details_list_name_i");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.DETAILS_LIST_TITLE).isItalic());
                pref.setOnPreferenceChangeListener(new DetailsListTitleItalicListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_details_list_name_u");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.DETAILS_LIST_TITLE).isUnderline());
                pref.setOnPreferenceChangeListener(new DetailsListTitleUnderlineListener(this));
            }
        }

        {
            // DETAILS_LIST_VALUE group under the details_list_desc keys.
            final ListPreference pref = (ListPreference) findPreference("prefs_font_details_list_desc_size");
            if (pref != null) {
                pref.setValue(Integer.toString(AppPreferences.getFont(FontSlot.DETAILS_LIST_VALUE).getSize().ordinal()));
                pref.setSummary(pref.getEntry());
                pref.setOnPreferenceChangeListener(new DetailsListValueSizeListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_details_list_desc_bold");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.DETAILS_LIST_VALUE).isBold());
                pref.setOnPreferenceChangeListener(new DetailsListValueBoldListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_details_list_desc_i");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.DETAILS_LIST_VALUE).isItalic());
                pref.setOnPreferenceChangeListener(new DetailsListValueItalicListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_details_list_desc_u");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.DETAILS_LIST_VALUE).isUnderline());
                pref.setOnPreferenceChangeListener(new DetailsListValueUnderlineListener(this));
            }
        }

        {
            // T9_HEADER group.
            final ListPreference pref = (ListPreference) findPreference("prefs_font_t9_header_size");
            if (pref != null) {
                pref.setValue(Integer.toString(AppPreferences.getFont(FontSlot.T9_HEADER).getSize().ordinal()));
                pref.setSummary(pref.getEntry());
                pref.setOnPreferenceChangeListener(new T9HeaderSizeListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_t9_header_bold");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.T9_HEADER).isBold());
                pref.setOnPreferenceChangeListener(new T9HeaderBoldListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_t9_header_i");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.T9_HEADER).isItalic());
                pref.setOnPreferenceChangeListener(new T9HeaderItalicListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_t9_header_u");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.T9_HEADER).isUnderline());
                pref.setOnPreferenceChangeListener(new T9HeaderUnderlineListener(this));
            }
        }

        {
            // T9_LANG_MAIN group; T9_LANG_MAIN_BIG has no controls in this method and is reached
            // only through the combined size list.
            final ListPreference pref = (ListPreference) findPreference("prefs_font_t9_main_size");
            if (pref != null) {
                pref.setValue(Integer.toString(AppPreferences.getFont(FontSlot.T9_LANG_MAIN).getSize().ordinal()));
                pref.setSummary(pref.getEntry());
                pref.setOnPreferenceChangeListener(new T9MainSizeListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_t9_main_bold");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.T9_LANG_MAIN).isBold());
                pref.setOnPreferenceChangeListener(new T9MainBoldListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_t9_main_i");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.T9_LANG_MAIN).isItalic());
                pref.setOnPreferenceChangeListener(new T9MainItalicListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_t9_main_u");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.T9_LANG_MAIN).isUnderline());
                pref.setOnPreferenceChangeListener(new T9MainUnderlineListener(this));
            }
        }

        {
            // T9_LANG_ALT group; as with the main slot, its big variant gets no controls here.
            final ListPreference pref = (ListPreference) findPreference("prefs_font_t9_alt_size");
            if (pref != null) {
                pref.setValue(Integer.toString(AppPreferences.getFont(FontSlot.T9_LANG_ALT).getSize().ordinal()));
                pref.setSummary(pref.getEntry());
                pref.setOnPreferenceChangeListener(new T9AltSizeListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_t9_alt_bold");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.T9_LANG_ALT).isBold());
                pref.setOnPreferenceChangeListener(new T9AltBoldListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_t9_alt_i");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.T9_LANG_ALT).isItalic());
                pref.setOnPreferenceChangeListener(new T9AltItalicListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_t9_alt_u");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.T9_LANG_ALT).isUnderline());
                pref.setOnPreferenceChangeListener(new T9AltUnderlineListener(this));
            }
        }

        {
            // SEPARATOR group.
            final ListPreference pref = (ListPreference) findPreference("prefs_font_separator_size");
            if (pref != null) {
                pref.setValue(Integer.toString(AppPreferences.getFont(FontSlot.SEPARATOR).getSize().ordinal()));
                pref.setSummary(pref.getEntry());
                pref.setOnPreferenceChangeListener(new SeparatorSizeListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_separator_bold");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.SEPARATOR).isBold());
                pref.setOnPreferenceChangeListener(new SeparatorBoldListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_separator_i");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.SEPARATOR).isItalic());
                pref.setOnPreferenceChangeListener(new SeparatorItalicListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_separator_u");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.SEPARATOR).isUnderline());
                pref.setOnPreferenceChangeListener(new SeparatorUnderlineListener(this));
            }
        }

        {
            // LIST_TITLE group under the list_name keys, separate from the details_list_name keys
            // above that drive DETAILS_LIST_TITLE.
            final ListPreference pref = (ListPreference) findPreference("prefs_font_list_name_size");
            if (pref != null) {
                pref.setValue(Integer.toString(AppPreferences.getFont(FontSlot.LIST_TITLE).getSize().ordinal()));
                pref.setSummary(pref.getEntry());
                pref.setOnPreferenceChangeListener(new ListTitleSizeListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_list_name_bold");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.LIST_TITLE).isBold());
                pref.setOnPreferenceChangeListener(new ListTitleBoldListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_list_name_i");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.LIST_TITLE).isItalic());
                pref.setOnPreferenceChangeListener(new ListTitleItalicListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_list_name_u");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.LIST_TITLE).isUnderline());
                pref.setOnPreferenceChangeListener(new ListTitleUnderlineListener(this));
            }
        }

        {
            // LIST_VALUE group, the fifteenth and last per-slot group; together with the combined
            // list, binding attaches up to 61 listeners, fewer when keys are missing from the XML.
            final ListPreference pref = (ListPreference) findPreference("prefs_font_list_desc_size");
            if (pref != null) {
                pref.setValue(Integer.toString(AppPreferences.getFont(FontSlot.LIST_VALUE).getSize().ordinal()));
                pref.setSummary(pref.getEntry());
                pref.setOnPreferenceChangeListener(new ListValueSizeListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_list_desc_bold");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.LIST_VALUE).isBold());
                pref.setOnPreferenceChangeListener(new ListValueBoldListener(this));
            }
        }
        {
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_list_desc_i");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.LIST_VALUE).isItalic());
                pref.setOnPreferenceChangeListener(new ListValueItalicListener(this));
            }
        }
        {
            // Underline box for LIST_VALUE closes the binding; every control in this method
            // touches only size, bold, italic or underline, never any other font property.
            final CheckBoxPreference pref = (CheckBoxPreference) findPreference("prefs_font_list_desc_u");
            if (pref != null) {
                pref.setChecked(AppPreferences.getFont(FontSlot.LIST_VALUE).isUnderline());
                pref.setOnPreferenceChangeListener(new ListValueUnderlineListener(this));
            }
        }
    }

    /**
     * The steps must stay in this order: preferences exist only after addPreferencesFromResource,
     * so findPreference lookups before it would find nothing. The reset entry is dereferenced
     * without a null check, so the XML must define prefs_font_reset_to_default.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // An Activity override of onCreate must call super.onCreate, and it runs before any
        // preference is added.
        super.onCreate(savedInstanceState);

        // 从XML资源加载首选项
        addPreferencesFromResource(R.xml.prefs_fonts);

        // 将“Reset Defaults”按钮绑定到处理程序
        findPreference("prefs_font_reset_to_default")
                .setOnPreferenceClickListener(new ResetDefaultsClickListener(this));

        // 绑定到任何更改字体的首选项处理程序
        bindPreferences();
    }

    /**
     * Called through the Activity's showDialog(id) mechanism. The id is not inspected, so any id
     * yields the reset confirmation, and the Activity keeps the returned dialog for that id and
     * reuses it on later shows.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // The builder takes this activity as its context, so the dialog belongs to this screen.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only the look and the button wiring are set here; nothing is reset in this method, and
        // clicks go to the OK and Cancel listeners, each built with this activity.
        builder.setTitle(R.string.dialog_reset_to_defaults)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.message_reset_to_defaults)
                .setPositiveButton(R.string.btn_ok, new ResetConfirmClickListener(this))
                .setNegativeButton(R.string.btn_cancel, new ResetCancelClickListener(this));
        // create builds the dialog without showing it; showing is left to the framework, which
        // called this method.
        return builder.create();
    }

}
