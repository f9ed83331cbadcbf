package bravidor.xphonefree;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import common.contacts.core.AppUtils;
import common.contacts.core.ContactKind;
import common.contacts.core.ContactLookup;
import common.contacts.core.ContactSource;
import common.contacts.core.uri.UriResolver;
import bravidor.xphonefree.data.AppPreferences;
import bravidor.xphonefree.data.CallMethod;
import bravidor.xphonefree.data.ColorUtils;
import bravidor.xphonefree.data.SimMode;
import bravidor.xphonefree.data.SimSlot;
import bravidor.xphonefree.ui.PreferencesType;
import bravidor.xphonefree.ui.PreferencesView;

import java.util.ArrayList;
import java.util.Arrays;

public class PreferencesDualSIMActivity extends BasePreferenceActivity {

    /**
     * A null intent is ignored, so the intent already set stays in place.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) setIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(new PreferencesView(this, PreferencesType.DUAL_SIM), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        super.onCreate(savedInstanceState);
    }

    /**
     * Ids 4 to 8 read selectedIndex, so it must be set before showDialog is called with any of
     * them.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Builder dialog;
        Dialog d;
        switch (id) {
            case 1:
                // SimModeListener gets this same array, so a tapped row maps back to a mode only
                // while labels and modes keep the same order.
                SimMode[] phone_contact_modes = new SimMode[] {
                        SimMode.SYSTEM,
                        SimMode.MANUAL,
                        SimMode.SIM1,
                        SimMode.SIM2 };
                String[] phone_contact_mode_labels = new String[phone_contact_modes.length];
                for (int i = 0; i < phone_contact_modes.length; ++i)
                    phone_contact_mode_labels[i] = ColorUtils.getSimModeLabel(phone_contact_modes[i]);

                dialog = new Builder(this);
                dialog.setTitle(R.string.prefs_dual_sim_mode);
                // If the stored mode is not in this list, indexOf gives -1 and no row starts
                // checked.
                dialog.setSingleChoiceItems(phone_contact_mode_labels, Arrays.asList(phone_contact_modes).indexOf(ColorUtils.getSimMode()),
                        new SimModeListener(this, phone_contact_modes));

                d = dialog.create();
                d.setOnDismissListener(new SimModeDismissListener(this));
                return d;
            case 2:
                View v2 = getLayoutInflater().inflate(R.layout.dialog_sim_params, null);
                RadioSIMSelectorView selector2 = (RadioSIMSelectorView) v2.findViewById(R.id.sim_color_selector);
                selector2.setColor(ColorUtils.getSim1Color());
                EditText name2 = (EditText) v2.findViewById(R.id.sim_name);
                name2.setText(ColorUtils.getSim1Name());
                dialog = new Builder(this);
                dialog.setTitle(R.string.prefs_dual_sim_sim1);
                dialog.setView(v2);
                dialog.setPositiveButton(R.string.btn_ok, new Sim1SaveListener(this, selector2, name2));
                dialog.setNegativeButton(R.string.btn_cancel, new Sim1CancelListener(this));
                d = dialog.create();
                d.setOnDismissListener(new Sim1DismissListener(this));
                return d;
            case 3:
                View v3 = getLayoutInflater().inflate(R.layout.dialog_sim_params, null);
                RadioSIMSelectorView selector3 = (RadioSIMSelectorView) v3.findViewById(R.id.sim_color_selector);
                selector3.setColor(ColorUtils.getSim2Color());
                EditText name3 = (EditText) v3.findViewById(R.id.sim_name);
                name3.setText(ColorUtils.getSim2Name());
                dialog = new Builder(this);
                dialog.setTitle(R.string.prefs_dual_sim_sim2);
                dialog.setView(v3);
                dialog.setPositiveButton(R.string.btn_ok, new Sim2SaveListener(this, selector3, name3));
                dialog.setNegativeButton(R.string.btn_cancel, new Sim2CancelListener(this));
                d = dialog.create();
                d.setOnDismissListener(new Sim2DismissListener(this));
                return d;
            case 4:
            case 5:
                // Ids 4 and 5 share one layout. With selectedIndex -1 the dialog opens empty on
                // SIM1 for a new mask; otherwise it is prefilled from that number mapping.
                View v4 = getLayoutInflater().inflate(R.layout.dialog_dualsim_mask, null);
                String num = "";
                SimSlot sim = SimSlot.SIM1;
                if (selectedIndex != -1) {
                    Pair<SimSlot, String> p = ColorUtils.getNumberMappings().get(selectedIndex);
                    sim = p.first;
                    num = p.second;
                }
                final DualSIMSelector2View selector4 = (DualSIMSelector2View) v4.findViewById(R.id.sim);
                selector4.setup(SelectorLayout.TRIO, sim);
                final EditText mask = (EditText) v4.findViewById(R.id.mask);
                mask.setHint(R.string.prefs_dual_sim_mask_tip);
                mask.setText(num);
                dialog = new Builder(this);
                dialog.setTitle(R.string.prefs_dual_sim_mask);
                dialog.setView(v4);
                dialog.setPositiveButton(R.string.btn_ok, new MaskSaveListener(this, selector4, mask));
                // The id is passed so the cancel handler knows which of the two ids it is closing.
                dialog.setNegativeButton(R.string.btn_cancel, new MaskCancelListener(this, id));
                d = dialog.create();
                d.setOnDismissListener(new MaskDismissListener(this));
                return d;
            case 6:
                // These are action codes: duplicate (2) and delete (3). Labels are added in the
                // same order, so EntryActionListener can map a tapped row back to its code.
                ArrayList<Integer> items6 = new ArrayList<Integer>();
                ArrayList<String> labels6 = new ArrayList<String>();
                items6.add(2);
                items6.add(3);
                for (int item : items6) {
                    switch (item) {
                        case 1:
                            labels6.add(AppUtils.getString(R.string.item_phone_format_change));
                            break;
                        case 2:
                            labels6.add(AppUtils.getString(R.string.item_phone_format_duplicate));
                            break;
                        case 3:
                            labels6.add(AppUtils.getString(R.string.item_phone_format_delete));
                            break;
                    }
                }
                // Requires selectedIndex to be a valid position in the number mappings, as set by
                // showEntryMenu.
                String num6 = ColorUtils.getNumberMappings().get(selectedIndex).second;
                dialog = new Builder(this);
                dialog.setTitle(num6);
                dialog.setItems(labels6.toArray(new CharSequence[labels6.size()]), new EntryActionListener(this, items6));
                d = dialog.create();
                d.setOnDismissListener(new EntryActionDismissListener(this));
                return d;
            case 7:
                // Without a selected entry there is nothing to edit, so no dialog is created.
                if (selectedIndex != -1) {
                    View v7 = getLayoutInflater().inflate(R.layout.dialog_dualsim_contact, null);
                    Pair<SimSlot, String> p7 = ColorUtils.getSimMappings().get(selectedIndex);
                    SimSlot sim7 = p7.first;
                    String num7 = p7.second;
                    Pair<ContactSource, Long> contact7 = ContactLookup.lookupByName(num7);
                    final DualSIMSelector2View selector7 = (DualSIMSelector2View) v7.findViewById(R.id.sim);
                    selector7.setup(SelectorLayout.TRIO, sim7);
                    dialog = new Builder(this);
                    // Shows the contact's formatted name when the number matches a contact, and
                    // the raw number otherwise.
                    dialog.setTitle(contact7 == null ? num7 : contact7.first.formatName(AppPreferences.getNameFormat()));
                    dialog.setView(v7);
                    dialog.setPositiveButton(R.string.btn_ok, new ContactSaveListener(this, num7, selector7));
                    dialog.setNegativeButton(R.string.btn_cancel, new ContactCancelListener(this));
                    d = dialog.create();
                    d.setOnDismissListener(new ContactDismissListener(this));
                    return d;
                }
                return null;
            case 8:
                // Requires a valid position in the SIM mappings, as set by selectSim.
                String num8 = ColorUtils.getSimMappings().get(selectedIndex).second;
                Pair<ContactSource, Long> contact8 = ContactLookup.lookupByName(num8);
                // Offers change (1) and delete (3). Codes and labels stay in the same order for
                // ContactActionListener.
                ArrayList<Integer> items8 = new ArrayList<Integer>();
                ArrayList<String> labels8 = new ArrayList<String>();
                items8.add(1);
                items8.add(3);
                for (int item8 : items8) {
                    switch (item8) {
                        case 1:
                            labels8.add(AppUtils.getString(R.string.item_phone_format_change));
                            break;
                        case 3:
                            labels8.add(AppUtils.getString(R.string.item_phone_format_delete));
                            break;
                    }
                }
                dialog = new Builder(this);
                dialog.setTitle(contact8 != null ? contact8.first.formatName(AppPreferences.getNameFormat()) : num8);
                dialog.setItems(labels8.toArray(new CharSequence[labels8.size()]), new ContactActionListener(this, items8));
                d = dialog.create();
                d.setOnDismissListener(new ContactActionDismissListener(this));
                return d;
            case 9:
                CallMethod[] call_methods = new CallMethod[] {
                        CallMethod.COMMON_01,
                        CallMethod.COMMON_12,
                        CallMethod.COMMON_ID,
                        CallMethod.COMMON_DB,
                        CallMethod.LENOVO,
                        CallMethod.MOTOROLA,
                        CallMethod.HUAWEI_YULONG,
                        CallMethod.YULONG,
                        CallMethod.HUAWEI };
                String[] call_methods_labels = new String[call_methods.length];
                // Labels are 1-based ordinals, so the constant with ordinal 0 shows as "1".
                // Reordering CallMethod changes the numbers shown.
                for (int i = 0; i < call_methods.length; ++i) call_methods_labels[i] = Integer.toString(call_methods[i].ordinal() + 1);

                dialog = new Builder(this);
                dialog.setTitle(R.string.prefs_dual_sim_call_method);
                dialog.setSingleChoiceItems(call_methods_labels, Arrays.asList(call_methods).indexOf(ColorUtils.getCallMethod()), new CallMethodListener(this, call_methods));

                d = dialog.create();
                d.setOnDismissListener(new CallMethodDismissListener(this));
                return d;
        }
        return super.onCreateDialog(id);
    }

    /**
     * Position of the entry being edited in the mappings, or -1 for a new entry.
     */
    int selectedIndex = -1;

    public void selectSim(int param, boolean pick) {
        selectedIndex = param;
        // -1 means a new entry: pick a phone number from the contacts first
        if (param == -1) {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            AppUtils.startPickerActivity(this, i, 1);
        } else {
            showDialog(pick ? 8 : 7);
        }
    }

    public void showEntryMenu(int param, boolean number) {
        selectedIndex = param;
        showDialog(number ? 6 : 4);
    }

    @Override
    public void onActivityResult(int req, int res, Intent param) {
        // A cancelled or failed picker leaves the mappings unchanged.
        if (res != Activity.RESULT_OK) return;

        switch (req) {
            case 1:
            case 2:
                // Each missing piece ends quietly with no change: no data, an unresolved contact,
                // no phone row, or an empty number.
                if (param == null) break;
                Uri contactUri = param.getData();
                if (contactUri == null) break;
                Pair<ContactSource, Long> p = UriResolver.resolve(contactUri);
                if (p == null) break;
                int index = p.first.indexOf(ContactKind.PHONE, p.second);
                if (index == -1) break;
                String num = p.first.getValue(ContactKind.PHONE, index);
                if (TextUtils.isEmpty(num)) break;

                if (selectedIndex == -1) {
                    // New number starts on SIM1, then the slot dialog is shown
                    ColorUtils.setSimSlot(num, SimSlot.SIM1);
                    // The position is looked up again because ColorUtils decides where the new
                    // number lands in the mappings.
                    selectedIndex = ColorUtils.findSimSlot(num);
                    showDialog(7);
                } else {
                    // Replace the number of the existing entry, keeping its slot
                    Pair<SimSlot, String> p1 = ColorUtils.getSimMappings().get(selectedIndex);
                    // The old number is cleared before the new one is set. In the other order,
                    // picking the same number again would clear the entry just written.
                    ColorUtils.setSimSlot(p1.second, null);
                    ColorUtils.setSimSlot(num, p1.first);
                }
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the entry being edited, so a dialog rebuilt after recreation refers to the same
        // position. Falls back to -1 when nothing was saved.
        selectedIndex = savedInstanceState.getInt("item", -1);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same key "item" that onRestoreInstanceState reads.
        outState.putInt("item", selectedIndex);
        super.onSaveInstanceState(outState);
    }
}
