/*
 * Settings screen built from the prefs XML resource. onCreate loads it, then for each key found it
 * fills the control from AppSettings, or from the group manager for the default screen. It then
 * shows the chosen entry as the summary and attaches a listener for later changes. Keys absent
 * from the XML are skipped by the null checks. The upgrade and run-pro dialogs open through
 * showProDialog, which is public so code holding this activity can call it.
 */
package bravidor.xphonefree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import net.bravidor.XPhoneActivity;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.MainController;
import net.bravidor.contact.PrefKey;
import net.bravidor.util.AppHelper;

public class PrefsActivity extends PreferenceActivity {

    public final void showProDialog()
    {
        // Dialog 2 (run pro) when XPhoneActivity.isPackageInstalled() returns true, otherwise
        // dialog 1 (upgrade); these ids differ from MainActivity's 11 and 12.
        showDialog(XPhoneActivity.isPackageInstalled() ? 2 : 1);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);
        Preference pAppVersion = findPreference("prefs_about_version");
        if(pAppVersion != null) {
            PackageInfo pi = null;
            // A lookup failure leaves pi null, so the version summary is simply not set.
            try {
                pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            } catch(PackageManager.NameNotFoundException e) {
            }
            if(pi != null)
                pAppVersion.setSummary(pi.versionName);
        }
        CheckBoxPreference pShowFacesTypeIcon = (CheckBoxPreference)findPreference("prefs_show_face_type");
        if(pShowFacesTypeIcon != null) {
            pShowFacesTypeIcon.setChecked(AppSettings.isEnabled(PrefKey.SHOW_FACES_TYPE_ICON));
            pShowFacesTypeIcon.setOnPreferenceChangeListener(new ShowFaceTypeListener(this));
        }
        CheckBoxPreference pFullScreen = (CheckBoxPreference)findPreference("prefs_full_screen");
        if(pFullScreen != null) {
            pFullScreen.setChecked(AppSettings.isEnabled(PrefKey.FULL_SCREEN));
            pFullScreen.setOnPreferenceChangeListener(new FullScreenListener(this));
        }
        CheckBoxPreference pShowStatusIcon = (CheckBoxPreference)findPreference("prefs_show_status_icon");
        if(pShowStatusIcon != null) {
            pShowStatusIcon.setChecked(AppSettings.isEnabled(PrefKey._SHOW_STATUS_ICON));
            pShowStatusIcon.setOnPreferenceChangeListener(new StatusIconListener(this));
        }
        CheckBoxPreference pHideApp = (CheckBoxPreference)findPreference("prefs_hide_xphone");
        if(pHideApp != null) {
            pHideApp.setChecked(AppSettings.isEnabled(PrefKey.HIDE_APPLICATION));
            pHideApp.setOnPreferenceChangeListener(new HideAppListener(this));
        }
        ListPreference pShortTap = (ListPreference)findPreference("prefs_short_tap");
        if(pShortTap != null) {
            // Short tap and long press select by position, so each enum's ordinal must match the
            // entry order of its XML list.
            pShortTap.setValueIndex(AppSettings.getShortTapAction().ordinal());
            pShortTap.setSummary(pShortTap.getEntry());
            pShortTap.setOnPreferenceChangeListener(new ShortTapListener(this));
        }
        ListPreference pLongPress = (ListPreference)findPreference("prefs_long_press");
        if(pLongPress != null) {
            pLongPress.setValueIndex(AppSettings.getLongPressAction().ordinal());
            pLongPress.setSummary(pLongPress.getEntry());
            pLongPress.setOnPreferenceChangeListener(new LongPressListener(this));
        }
        ListPreference pFaceShortName = (ListPreference)findPreference("prefs_face_short_name");
        if(pFaceShortName != null) {
            // These select by value instead: the stored value must equal the ordinal as text, so
            // ordinal 2 picks the entry valued "2". With no matching value, getEntry returns null
            // and the summary is left empty.
            pFaceShortName.setValue(Integer.toString(AppSettings.getDisplayNameAvatar().ordinal()));
            pFaceShortName.setSummary(pFaceShortName.getEntry());
            pFaceShortName.setOnPreferenceChangeListener(new FaceShortNameListener(this));
        }
        ListPreference pFaceLongName = (ListPreference)findPreference("prefs_face_long_name");
        if(pFaceLongName != null) {
            pFaceLongName.setValue(Integer.toString(AppSettings.getDisplayName().ordinal()));
            pFaceLongName.setSummary(pFaceLongName.getEntry());
            pFaceLongName.setOnPreferenceChangeListener(new FaceLongNameListener(this));
        }
        ListPreference pDefaultScreen = (ListPreference)findPreference("prefs_default_screen");
        if(pDefaultScreen != null) {
            // Entries are built at runtime. Position 0 is "last selected" with value -1, and each
            // group follows with its caption and its index as value. Three groups give values -1,
            // 0, 1, 2.
            int groups = MainController.getGroupManager().getGroupCount();
            CharSequence[] entries	= new CharSequence[groups + 1];

            CharSequence[] entryValues	= new CharSequence[groups + 1];

            entries[0] = AppHelper.getString(R.string.prefs_contacts_groups_default_group_last_selected);
            entryValues[0] = "-1";
            for(int i = 0; i < groups; i++) {
                entries[i + 1] = MainController.getGroupManager().getGroup(i).getCaption();
                entryValues[i + 1] = Integer.toString(i);
            }
            pDefaultScreen.setEntries(entries);
            pDefaultScreen.setEntryValues(entryValues);

            // The +1 maps default group -1 to position 0 and group i to position i+1, so
            // getDefaultGroup must return -1 or a valid group index.
            pDefaultScreen.setValueIndex(MainController.getGroupManager().getDefaultGroup() + 1);

            pDefaultScreen.setSummary(pDefaultScreen.getEntry());
            pDefaultScreen.setOnPreferenceChangeListener(new DefaultScreenListener(this));
        }
        ListPreference pOrientation = (ListPreference)findPreference("prefs_screen_orientation");
        if(pOrientation != null) {
            pOrientation.setValue(Integer.toString(AppSettings.getScreenOrientation().ordinal()));
            pOrientation.setSummary(pOrientation.getEntry());
            pOrientation.setOnPreferenceChangeListener(new OrientationListener(this));
        }
        // The remaining items hold no value to show; they only get click listeners.
        Preference pThanks = findPreference("prefs_about_thanks");
        if(pThanks != null)
        {
            pThanks.setOnPreferenceClickListener(new ThanksClickListener(this));
        }
        Preference pVibra = findPreference("prefs_screen_vibra");
        if(pVibra != null)
        {
            pVibra.setOnPreferenceClickListener(new VibraClickListener(this));
        }
        Preference pFonts = findPreference("prefs_screen_fonts");
        if(pFonts != null)
        {
            pFonts.setOnPreferenceClickListener(new FontsClickListener(this));
        }
        Preference pSave = findPreference("prefs_backup_save");
        if(pSave != null)
        {
            pSave.setOnPreferenceClickListener(new BackupClickListener(this));
        }
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only ids 1 and 2 are built here; any other id goes to the base class, which returns
        // null.
        Dialog alert;
        switch(id)
        {
            case 1 :
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_upgrade_to_pro)
                        .setMessage(R.string.message_upgrade)
                        .setPositiveButton(R.string.btn_upgrade, new UpgradeOkListener(this))
                        .setNegativeButton(R.string.btn_skip, new UpgradeSkipListener(this));
                alert = builder.create();
                break;
            }
            case 2 :
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_run_pro)
                        .setMessage(R.string.message_run_pro)
                        .setPositiveButton(R.string.btn_run, new RunProOkListener(this))
                        .setNegativeButton(R.string.btn_skip, new RunProSkipListener(this));
                alert = builder.create();
                break;
            }
            default :
                alert = super.onCreateDialog(id);
                break;
        }
        return alert;
    }
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference pref) {
        return super.onPreferenceTreeClick(preferenceScreen, pref);
    }
}
