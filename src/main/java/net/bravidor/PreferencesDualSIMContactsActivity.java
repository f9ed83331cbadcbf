/*
 * Edits the per-number SIM choices kept in DualSimSettings as an indexed list of (SimSlot, phone
 * number) pairs. pickPhoneForSim is the entry point: for index -1 it launches the system phone
 * picker, otherwise it opens the options dialog (2) or the SIM selector dialog (1) for that entry.
 * onActivityResult turns the picked contact row into a number and either adds it with SIM1 and
 * opens the selector, or swaps it in for the edited entry's number while keeping that entry's
 * slot. The index field carries the chosen entry between these steps and is saved and restored
 * with the instance state.
 */
package net.bravidor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.BaseActivity.ThemedActivity;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.SimSlot;
import net.bravidor.util.AppHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.DataKind;
import net.bravidor.util.T9Matcher;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.view.ScreenType;
import net.bravidor.view.ScreenView;
import bravidor.xphonefree.R;

public class PreferencesDualSIMContactsActivity extends ThemedActivity {
    /* package */ int index = -1;

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            setIntent(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(new ScreenView(this, ScreenType.PLUGIN_DUAL_SIM_CONTACTS), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        // Stored under "item" so that after the activity is recreated, dialogs and picker results
        // still refer to the same entry.
        state.putInt("item", index);
        super.onSaveInstanceState(state);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        index = savedInstanceState.getInt("item", -1);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;
        switch (id) {
            case 1:
                // With no entry selected no dialog is built and result stays null.
                if (index != -1) {
                    final View textEntryView = getLayoutInflater().inflate(R.layout.dialog_dualsim_contact, null);
                    final Pair<SimSlot, String> dialogEntry = DualSimSettings.getContactEntries().get(index);
                    // The dialog title is the best-matching contact's display name, or the raw
                    // number when no contact matches.
                    final Pair<Contact, Integer> contactEntry = T9Matcher.findBestContact(dialogEntry.second);
                    final DualSIMSelector2View view = (DualSIMSelector2View) textEntryView.findViewById(R.id.sim);
                    // The selector is set up with the entry's current slot.
                    view.configure(LayoutMode.TRIO, dialogEntry.first);
                    final String title = contactEntry == null ? dialogEntry.second : contactEntry.first.getDisplayName(AppSettings.getContactsDisplayName());
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(title);
                    builder.setView(textEntryView);
                    // OK hands the entry's number and the selector view to the listener; Cancel
                    // has its own listener.
                    builder.setPositiveButton(R.string.btn_ok, new DualSimContactsSimSelectListener(this, dialogEntry.second, view));
                    builder.setNegativeButton(R.string.btn_cancel, new DualSimContactsNoOpListener(this));
                    AlertDialog tempDialog = builder.create();
                    tempDialog.setOnDismissListener(new DualSimContactsDialog1DismissListener(this));

                    result = tempDialog;
                }
                break;
            case 2:
                // Reads the entry at index directly.
                final Pair<SimSlot, String> sim = DualSimSettings.getContactEntries().get(index);
                final String phone = sim.second;
                final Pair<Contact, Integer> contact = T9Matcher.findBestContact(phone);
                // items holds the option ids in display order, parallel to listItems, so the
                // listener can map a clicked position to FORMAT or SWAP.
                ArrayList<Integer> items = new ArrayList<Integer>();
                List<String> listItems = new ArrayList<String>();
                items.add(DualSimContactsDialog2Id.FORMAT);
                items.add(DualSimContactsDialog2Id.SWAP);
                for (int item : items) {
                    int res;
                    switch (item) {
                        case DualSimContactsDialog2Id.FORMAT:
                            res = R.string.item_phone_format_change;
                            break;
                        case DualSimContactsDialog2Id.SWAP:
                            res = R.string.item_phone_format_delete;
                            break;
                        default:
                            res = 0;
                    }
                    listItems.add(AppHelper.getString(res));
                }
                AlertDialog.Builder builderDuioOptions = new AlertDialog.Builder(this);
                builderDuioOptions.setTitle(contact != null ? contact.first.getDisplayName(AppSettings.getContactsDisplayName()) : phone);
                // The labels are converted to a CharSequence array for setItems.
                builderDuioOptions.setItems(listItems.toArray(new CharSequence[listItems.size()]), new DualSimContactsOptionsListener(this, items));
                AlertDialog tempDialog2 = builderDuioOptions.create();
                tempDialog2.setOnDismissListener(new DualSimContactsDialog2DismissListener(this));

                result = tempDialog2;
                break;
            default:
                result = super.onCreateDialog(id);
                break;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored; request codes 1 and 2 are handled the same
        // way.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                case 2:
                    if (data != null) {
                        final Uri uri = data.getData();
                        if (uri != null) {
                            final Pair<Contact, Long> contact = ContactRepository.resolveContactUri(uri);
                            if (contact != null) {
                                // contact.second is the picked data row's id; indexOfData returns
                                // -1 when the contact has no phone row with that id, and then
                                // nothing changes.
                                final int dataIndex = contact.first.indexOfData(DataKind.PHONE, contact.second);
                                if (dataIndex != -1) {
                                    final String phone = contact.first.getDataDisplayAt(DataKind.PHONE, dataIndex);
                                    if (!TextUtils.isEmpty(phone)) {
                                        // New entry: it is stored with SIM1, its position is
                                        // looked up again by number, and the SIM selector opens so
                                        // a slot can be picked.
                                        if (index == -1) {
                                            DualSimSettings.updateContactEntry(phone, SimSlot.SIM1);
                                            index = DualSimSettings.findContactIndex(phone);
                                            showDialog(1);
                                        } else {
                                            // Existing entry: the old number's slot is cleared and
                                            // the new number takes the original slot.
                                            Pair<SimSlot, String> original = DualSimSettings.getContactEntries().get(index);
                                            DualSimSettings.updateContactEntry(original.second, null);
                                            DualSimSettings.updateContactEntry(phone, original.first);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    // Picks a new phone number when no entry is given, else opens the dialog for the entry.
    public void pickPhoneForSim(int index, boolean hasName) {
        // index is stored first so that onActivityResult and the dialogs see the chosen entry;
        // hasName picks the options dialog (2) over the SIM selector (1).
        this.index = index;
        if (index == -1) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(Phone.CONTENT_TYPE);
            // Request code 1 is one of the codes onActivityResult handles.
            AppHelper.startActivityForResultSafe(PreferencesDualSIMContactsActivity.this, intent, 1);
        } else {
            showDialog(hasName ? 2 : 1);
        }
    }

    /**
     * Ids of the options-dialog items, as passed to DualSimContactsOptionsListener; FORMAT is
     * labelled as a format change and SWAP with the delete string.
     */
    private static final class DualSimContactsDialog2Id {
        public static final int FORMAT = 1;
        public static final int SWAP = 3;
    }
}
