/*
 * Shows the favorites settings screen and builds one single-choice dialog per id, each editing one
 * stored setting: the default group, the short-tap, double-tap and long-press actions, and three
 * name display choices. Every dialog uses one array for both the rows shown and the values passed
 * to its click listener, so a row position maps straight back to a value. The current setting is
 * found in that same array to pick the checked row. Closing each dialog is handled by its own
 * dismiss listener.
 */
package net.bravidor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import java.util.Arrays;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.FavoriteEntry;
import net.bravidor.contact.MainController;
import net.bravidor.contact.TapAction;
import net.bravidor.util.AppHelper;
import net.bravidor.view.ScreenType;
import net.bravidor.view.ScreenView;
import bravidor.xphonefree.R;

public class PreferencesFavoritesActivity extends net.bravidor.BaseActivity.ThemedActivity {

    @Override
    public void handleIntent(Intent intent) {
        // A null intent leaves the current one in place, so getIntent keeps returning the previous
        // intent.
        if (intent!=null) {
            setIntent(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(new ScreenView(this, ScreenType.FAVORITES), new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1: {
                // The list has one more row than there are groups: row 0 is the fixed "last
                // selected" choice and group i is shown at row i+1.
                int groups = MainController.getGroupManager().getGroupCount();
                CharSequence[] items = new CharSequence[groups+1];
                items[0] = AppHelper.getString(R.string.prefs_contacts_groups_default_group_last_selected); 
                for (int i = 0; i < groups; i++) {
                    items[i+1] = MainController.getGroupManager().getGroup(i).getCaption();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_contacts_groups_default_group);
                // The stored default group is shifted by the same one: a default of 2 checks row
                // 3, which holds the caption of group 2, and a default of -1 checks row 0.
                builder.setSingleChoiceItems(items, MainController.getGroupManager().getDefaultGroup()+1, new PreferencesFavoritesRemoveListener(this));
                dialog = builder.create();
                dialog.setOnDismissListener(new PreferencesFavoritesDialog1DismissListener(this));
                break;
            }
            case 2: {
                TapAction[] items;
                // The choices depend on the SIM setup: four actions with dual SIM off, seven with
                // dual SIM on, and eight when the third SIM is also enabled, which adds
                // MAKE_CALL_SIM3.
                if (DualSimSettings.isDualSimActive()) {
                    if (DualSimSettings.isSim3Enabled()) {
                        items = new TapAction[] {
                            TapAction.NONE,
                            TapAction.MAKE_CALL,
                            TapAction.MAKE_CALL_SIM,
                            TapAction.MAKE_CALL_SIM1,
                            TapAction.MAKE_CALL_SIM2,
                            TapAction.MAKE_CALL_SIM3,
                            TapAction.SEND_MESSAGE,
                            TapAction.OPEN_CONTACT,
                        };
                    } else {
                        items = new TapAction[] {
                            TapAction.NONE,
                            TapAction.MAKE_CALL,
                            TapAction.MAKE_CALL_SIM,
                            TapAction.MAKE_CALL_SIM1,
                            TapAction.MAKE_CALL_SIM2,
                            TapAction.SEND_MESSAGE,
                            TapAction.OPEN_CONTACT,
                        };
                    }
                } else {
                    items = new TapAction[] {
                        TapAction.NONE,
                        TapAction.MAKE_CALL,
                        TapAction.SEND_MESSAGE,
                        TapAction.OPEN_CONTACT,
                    };
                }
                // Labels are built in the same order as items, so list[i] always names items[i].
                String[] list = new String[items.length];
                for (int i = 0; i < items.length; i++) {
                    list[i] = AppSettings.getTapActionLabel(items[i]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_short_tap);
                // If the stored short-tap action is not in the current list, such as a
                // SIM-specific action while dual SIM is off, indexOf returns -1 and the dialog
                // opens with no row checked.
                builder.setSingleChoiceItems(list, Arrays.asList(items).indexOf(AppSettings.getShortTapAction()), new PreferencesFavoritesShortTapListener(this, items));
                dialog = builder.create();
                dialog.setOnDismissListener(new PreferencesFavoritesDialog2DismissListener(this));
                break;
            }
            case 3: {
                TapAction[] items;
                // Same choice of action lists as the short-tap dialog, here for the double-tap
                // setting.
                if (DualSimSettings.isDualSimActive()) {
                    if (DualSimSettings.isSim3Enabled()) {
                        items = new TapAction[] {
                            TapAction.NONE,
                            TapAction.MAKE_CALL,
                            TapAction.MAKE_CALL_SIM,
                            TapAction.MAKE_CALL_SIM1,
                            TapAction.MAKE_CALL_SIM2,
                            TapAction.MAKE_CALL_SIM3,
                            TapAction.SEND_MESSAGE,
                            TapAction.OPEN_CONTACT,
                        };
                    } else {
                        items = new TapAction[] {
                            TapAction.NONE,
                            TapAction.MAKE_CALL,
                            TapAction.MAKE_CALL_SIM,
                            TapAction.MAKE_CALL_SIM1,
                            TapAction.MAKE_CALL_SIM2,
                            TapAction.SEND_MESSAGE,
                            TapAction.OPEN_CONTACT,
                        };
                    }
                } else {
                    items = new TapAction[] {
                        TapAction.NONE,
                        TapAction.MAKE_CALL,
                        TapAction.SEND_MESSAGE,
                        TapAction.OPEN_CONTACT,
                    };
                }
                String[] list = new String[items.length];
                for (int i = 0; i < items.length; i++) {
                    list[i] = AppSettings.getTapActionLabel(items[i]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_phone_double_tap);
                // The checked row comes from the stored double-tap action; a value missing from
                // the list again gives -1 and no checked row.
                builder.setSingleChoiceItems(list, Arrays.asList(items).indexOf(AppSettings.getFavoriteDialTap()), new PreferencesFavoritesDoubleTapListener(this, items));
                dialog = builder.create();
                dialog.setOnDismissListener(new PreferencesFavoritesDialog3DismissListener(this));
                break;
            }
            case 4: {
                TapAction[] items;
                // Same choice of action lists again, here for the long-press setting.
                if (DualSimSettings.isDualSimActive()) {
                    if (DualSimSettings.isSim3Enabled()) {
                        items = new TapAction[] {
                            TapAction.NONE,
                            TapAction.MAKE_CALL,
                            TapAction.MAKE_CALL_SIM,
                            TapAction.MAKE_CALL_SIM1,
                            TapAction.MAKE_CALL_SIM2,
                            TapAction.MAKE_CALL_SIM3,
                            TapAction.SEND_MESSAGE,
                            TapAction.OPEN_CONTACT,
                        };
                    } else {
                        items = new TapAction[] {
                            TapAction.NONE,
                            TapAction.MAKE_CALL,
                            TapAction.MAKE_CALL_SIM,
                            TapAction.MAKE_CALL_SIM1,
                            TapAction.MAKE_CALL_SIM2,
                            TapAction.SEND_MESSAGE,
                            TapAction.OPEN_CONTACT,
                        };
                    }
                } else {
                    items = new TapAction[] {
                        TapAction.NONE,
                        TapAction.MAKE_CALL,
                        TapAction.SEND_MESSAGE,
                        TapAction.OPEN_CONTACT,
                    };
                }
                String[] list = new String[items.length];
                for (int i = 0; i < items.length; i++) {
                    list[i] = AppSettings.getTapActionLabel(items[i]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_long_press);
                // The checked row comes from the stored long-press action, and the listener gets
                // the same array so it can map the clicked row back to an action.
                builder.setSingleChoiceItems(list, Arrays.asList(items).indexOf(AppSettings.getLongPressAction()), new PreferencesFavoritesLongPressListener(this, items));
                dialog = builder.create();
                dialog.setOnDismissListener(new PreferencesFavoritesDialog4DismissListener(this));
                break;
            }
            case 5: {
                // Values and labels are parallel arrays, so the label for each value sits at the
                // same position; reordering one without the other would show one name format while
                // saving another.
                FavoriteEntry items[] = new FavoriteEntry[] {
                    FavoriteEntry.DEFAULTS,
                    FavoriteEntry.FIRST_NAME,
                    FavoriteEntry.LAST_NAME,
                    FavoriteEntry.NICKNAME,
                };
                String[] list = new String[]{
                    AppHelper.getString(R.string.prefs_face_name_entry_6),
                    AppHelper.getString(R.string.prefs_face_name_entry_1),
                    AppHelper.getString(R.string.prefs_face_name_entry_2),
                    AppHelper.getString(R.string.prefs_face_name_entry_4),
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_face_short_name);
                // The checked row comes from the stored avatar display name setting, looked up in
                // the value array rather than the labels.
                builder.setSingleChoiceItems(list, Arrays.asList(items).indexOf(AppSettings.getDisplayNameAvatar()), new PreferencesFavoritesShortNameListener(this, items));
                dialog = builder.create();
                dialog.setOnDismissListener(new PreferencesFavoritesDialog5DismissListener(this));
                break;
            }
            case 6: {
                // Same four values and labels as the short-name dialog, here for the long name
                // setting.
                FavoriteEntry items[] = new FavoriteEntry[] {
                    FavoriteEntry.DEFAULTS,
                    FavoriteEntry.FIRST_NAME,
                    FavoriteEntry.LAST_NAME,
                    FavoriteEntry.NICKNAME,
                };
                String[] list = new String[]{
                    AppHelper.getString(R.string.prefs_face_name_entry_6),
                    AppHelper.getString(R.string.prefs_face_name_entry_1),
                    AppHelper.getString(R.string.prefs_face_name_entry_2),
                    AppHelper.getString(R.string.prefs_face_name_entry_4),
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_face_long_name);
                // The stored display name setting picks the checked row; a value outside these
                // four gives -1 and no checked row.
                builder.setSingleChoiceItems(list, Arrays.asList(items).indexOf(AppSettings.getDisplayName()), new PreferencesFavoritesLongNameListener(this, items));
                dialog = builder.create();
                dialog.setOnDismissListener(new PreferencesFavoritesDialog6DismissListener(this));
                break;
            }
            case 7: {
                // Same four values and labels, here for the alternative name setting.
                FavoriteEntry items[] = new FavoriteEntry[] {
                    FavoriteEntry.DEFAULTS,
                    FavoriteEntry.FIRST_NAME,
                    FavoriteEntry.LAST_NAME,
                    FavoriteEntry.NICKNAME,
                };
                String[] list = new String[]{
                    AppHelper.getString(R.string.prefs_face_name_entry_6),
                    AppHelper.getString(R.string.prefs_face_name_entry_1),
                    AppHelper.getString(R.string.prefs_face_name_entry_2),
                    AppHelper.getString(R.string.prefs_face_name_entry_4),
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_face_alt_name);
                // The stored alternative name setting picks the checked row, and the listener gets
                // the same array to map the clicked row back to a value.
                builder.setSingleChoiceItems(list, Arrays.asList(items).indexOf(AppSettings.getAlternativeName()), new PreferencesFavoritesAltNameListener(this, items));
                dialog = builder.create();
                dialog.setOnDismissListener(new PreferencesFavoritesDialog7DismissListener(this));
                break;
            }
            // Ids outside 1 to 7 go to the base activity's onCreateDialog.
            default: dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
}
