/*
 * Shows the favorites preferences screen and builds the single-choice dialogs it opens by numeric
 * id: one for the default contact group, three for tap gestures and three for name formats. Each
 * dialog pairs a values array with a label array in the same order and checks the entry that
 * matches the value currently read from AppPreferences or the contact groups. It then hands the
 * values array to a click listener and attaches a separate dismiss listener. The tap lists grow
 * from four to seven entries when ColorUtils reports dual SIM, and ids outside 1 to 7 go to the
 * base class.
 */
package bravidor.xphonefree;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import common.contacts.core.AppUtils;
import bravidor.xphonefree.data.AppInitializer;
import bravidor.xphonefree.data.AppPreferences;
import bravidor.xphonefree.data.ColorUtils;
import bravidor.xphonefree.data.NameFormat;
import bravidor.xphonefree.data.TapAction;
import bravidor.xphonefree.ui.PreferencesType;
import bravidor.xphonefree.ui.PreferencesView;

import java.util.Arrays;

/**
 * Preference activity whose view is a PreferencesView of type FAVORITES; its dialogs are created
 * through the Activity dialog-id mechanism.
 */
public class PreferencesFavoritesActivity extends BasePreferenceActivity {

    @Override
    void handleIntent(Intent intent) {
        // A null intent leaves the intent returned by getIntent() unchanged; any other intent
        // replaces it.
        if (intent != null) setIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view is set before the base class onCreate runs, so the view already exists
        // during that call; it fills the whole window.
        setContentView(new PreferencesView(this, PreferencesType.FAVORITES), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        super.onCreate(savedInstanceState);
    }

    /**
     * Activity keeps the dialog returned here and reuses it for later showDialog calls with the
     * same id unless it is removed, so the checked entry reflects the preference at creation time.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Builder dialog;
        Dialog d;
        switch (id) {
            case 1:
                // The group count is read once; the loop below and the array size both depend on
                // it, so a count of zero still yields one entry.
                int count = AppInitializer.getContactGroups().getGroupCount();
                CharSequence[] items = new CharSequence[count + 1];
                // Entry 0 is a fixed extra choice ahead of the groups, which shifts every group
                // one position down the list.
                items[0] = AppUtils.getString(R.string.prefs_contacts_groups_default_group_last_selected);
                for (int i = 0; i < count; ++i)
                    items[i + 1] = AppInitializer.getContactGroups().getGroup(i).getName();

                dialog = new Builder(this);
                dialog.setTitle(R.string.prefs_contacts_groups_default_group);
                // The checked position is the default group index plus one to skip entry 0, so an
                // index of -1 checks entry 0 and group 2 checks entry 3.
                dialog.setSingleChoiceItems(items, AppInitializer.getContactGroups().getDefaultGroupIndex() + 1, new DefaultGroupListener(this));

                d = dialog.create();
                // The dismiss listener is separate from the click listener, so it also runs when
                // the dialog closes without a choice.
                d.setOnDismissListener(new DefaultGroupDismissListener(this));
                return d;
            case 2:
                TapAction[] shorttap_actions;
                // On dual SIM devices three extra call actions sit between MAKE_CALL and
                // SEND_MESSAGE, giving seven entries instead of four.
                if (ColorUtils.isDualSim()) {
                    shorttap_actions = new TapAction[] {
                            TapAction.NONE,
                            TapAction.MAKE_CALL,
                            TapAction.MAKE_CALL_SIM,
                            TapAction.MAKE_CALL_SIM1,
                            TapAction.MAKE_CALL_SIM2,
                            TapAction.SEND_MESSAGE,
                            TapAction.OPEN_CONTACT };
                } else {
                    shorttap_actions = new TapAction[] {
                            TapAction.NONE,
                            TapAction.MAKE_CALL,
                            TapAction.SEND_MESSAGE,
                            TapAction.OPEN_CONTACT };
                }
                // Labels are built by walking the actions array, so label i always describes
                // action i whichever list was chosen.
                String[] shorttap_actions_labels = new String[shorttap_actions.length];
                for (int i = 0; i < shorttap_actions.length; ++i) shorttap_actions_labels[i] = AppPreferences.getTapActionLabel(shorttap_actions[i]);

                dialog = new Builder(this);
                dialog.setTitle(R.string.prefs_short_tap);
                // indexOf returns -1 when the stored action is not in the list, for example a
                // SIM-specific action on a single-SIM device, and a checked position of -1 leaves
                // no entry checked.
                dialog.setSingleChoiceItems(shorttap_actions_labels, Arrays.asList(shorttap_actions).indexOf(AppPreferences.getShortTapAction()), new ShortTapListener(this, shorttap_actions));

                d = dialog.create();
                // The same actions array passed to the click listener is the one the labels were
                // built from, so its positions line up with the list rows.
                d.setOnDismissListener(new ShortTapDismissListener(this));
                return d;
            case 3:
                TapAction[] doubletap_actions;
                // Double tap uses the same two action lists as short tap; a change to one list
                // should be mirrored in the others to keep the dialogs consistent.
                if (ColorUtils.isDualSim()) {
                    doubletap_actions = new TapAction[] {
                            TapAction.NONE,
                            TapAction.MAKE_CALL,
                            TapAction.MAKE_CALL_SIM,
                            TapAction.MAKE_CALL_SIM1,
                            TapAction.MAKE_CALL_SIM2,
                            TapAction.SEND_MESSAGE,
                            TapAction.OPEN_CONTACT };
                } else {
                    doubletap_actions = new TapAction[] {
                            TapAction.NONE,
                            TapAction.MAKE_CALL,
                            TapAction.SEND_MESSAGE,
                            TapAction.OPEN_CONTACT };
                }
                String[] doubletap_actions_labels = new String[doubletap_actions.length];
                for (int i = 0; i < doubletap_actions.length; ++i) doubletap_actions_labels[i] = AppPreferences.getTapActionLabel(doubletap_actions[i]);

                dialog = new Builder(this);
                dialog.setTitle(R.string.prefs_phone_double_tap);
                // The checked row comes from the stored double-tap action, located by its position
                // in doubletap_actions.
                dialog.setSingleChoiceItems(doubletap_actions_labels, Arrays.asList(doubletap_actions).indexOf(AppPreferences.getDoubleTapAction()), new DoubleTapListener(this, doubletap_actions));

                d = dialog.create();
                d.setOnDismissListener(new DoubleTapDismissListener(this));
                return d;
            case 4:
                TapAction[] longpress_actions;
                // Long press offers the same choices as the other two gestures, again chosen by
                // ColorUtils.isDualSim().
                if (ColorUtils.isDualSim()) {
                    longpress_actions = new TapAction[] {
                            TapAction.NONE,
                            TapAction.MAKE_CALL,
                            TapAction.MAKE_CALL_SIM,
                            TapAction.MAKE_CALL_SIM1,
                            TapAction.MAKE_CALL_SIM2,
                            TapAction.SEND_MESSAGE,
                            TapAction.OPEN_CONTACT };
                } else {
                    longpress_actions = new TapAction[] {
                            TapAction.NONE,
                            TapAction.MAKE_CALL,
                            TapAction.SEND_MESSAGE,
                            TapAction.OPEN_CONTACT };
                }
                String[] longpress_actions_labels = new String[longpress_actions.length];
                for (int i = 0; i < longpress_actions.length; ++i) longpress_actions_labels[i] = AppPreferences.getTapActionLabel(longpress_actions[i]);

                dialog = new Builder(this);
                dialog.setTitle(R.string.prefs_long_press);
                // The listener receives longpress_actions, whose order matches
                // longpress_actions_labels row by row.
                dialog.setSingleChoiceItems(longpress_actions_labels, Arrays.asList(longpress_actions).indexOf(AppPreferences.getLongPressAction()), new LongPressListener(this, longpress_actions));

                d = dialog.create();
                d.setOnDismissListener(new LongPressDismissListener(this));
                return d;
            case 5:
                // The three name dialogs share this four-value list; only the title, the stored
                // preference and the listeners differ.
                NameFormat[] short_name_formats = new NameFormat[] {
                        NameFormat.DEFAULTS,
                        NameFormat.FIRST_NAME,
                        NameFormat.LAST_NAME,
                        NameFormat.NICKNAME };
                // Labels pair by position with the formats above: entry_6 with DEFAULTS, entry_1
                // with FIRST_NAME, entry_2 with LAST_NAME and entry_4 with NICKNAME, so reordering
                // one array requires reordering the other.
                String[] short_name_formats_labels = new String[] {
                        AppUtils.getString(R.string.prefs_face_name_entry_6),
                        AppUtils.getString(R.string.prefs_face_name_entry_1),
                        AppUtils.getString(R.string.prefs_face_name_entry_2),
                        AppUtils.getString(R.string.prefs_face_name_entry_4) };

                dialog = new Builder(this);
                dialog.setTitle(R.string.prefs_face_short_name);
                // A stored short name format outside the four values gives indexOf -1, so no row
                // is checked.
                dialog.setSingleChoiceItems(short_name_formats_labels, Arrays.asList(short_name_formats).indexOf(AppPreferences.getShortNameFormat()), new ShortNameListener(this, short_name_formats));

                d = dialog.create();
                d.setOnDismissListener(new ShortNameDismissListener(this));
                return d;
            case 6:
                NameFormat[] long_name_formats = new NameFormat[] {
                        NameFormat.DEFAULTS,
                        NameFormat.FIRST_NAME,
                        NameFormat.LAST_NAME,
                        NameFormat.NICKNAME };
                String[] long_name_formats_labels = new String[] {
                        AppUtils.getString(R.string.prefs_face_name_entry_6),
                        AppUtils.getString(R.string.prefs_face_name_entry_1),
                        AppUtils.getString(R.string.prefs_face_name_entry_2),
                        AppUtils.getString(R.string.prefs_face_name_entry_4) };

                dialog = new Builder(this);
                dialog.setTitle(R.string.prefs_face_long_name);
                // Same pairing as the short name dialog, but the checked row comes from the long
                // name format preference.
                dialog.setSingleChoiceItems(long_name_formats_labels, Arrays.asList(long_name_formats).indexOf(AppPreferences.getLongNameFormat()), new LongNameListener(this, long_name_formats));

                d = dialog.create();
                d.setOnDismissListener(new LongNameDismissListener(this));
                return d;
            case 7:
                NameFormat[] alt_name_formats = new NameFormat[] {
                        NameFormat.DEFAULTS,
                        NameFormat.FIRST_NAME,
                        NameFormat.LAST_NAME,
                        NameFormat.NICKNAME };
                String[] alt_name_formats_labels = new String[] {
                        AppUtils.getString(R.string.prefs_face_name_entry_6),
                        AppUtils.getString(R.string.prefs_face_name_entry_1),
                        AppUtils.getString(R.string.prefs_face_name_entry_2),
                        AppUtils.getString(R.string.prefs_face_name_entry_4) };

                dialog = new Builder(this);
                dialog.setTitle(R.string.prefs_face_alt_name);
                // Same pairing again, with the checked row taken from the alternate name format
                // preference.
                dialog.setSingleChoiceItems(alt_name_formats_labels, Arrays.asList(alt_name_formats).indexOf(AppPreferences.getAltNameFormat()), new AltNameListener(this, alt_name_formats));

                d = dialog.create();
                d.setOnDismissListener(new AltNameDismissListener(this));
                return d;
        }

        // Any id other than 1 to 7 is left to the base class.
        return super.onCreateDialog(id);
    }

}
