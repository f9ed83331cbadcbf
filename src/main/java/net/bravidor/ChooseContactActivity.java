package net.bravidor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.TableLayout;

import java.util.Arrays;

import net.bravidor.BaseActivity.ThemedActivity;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.MainController;
import net.bravidor.util.AppHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.DataKind;
import net.bravidor.util.NameDisplayOrder;
import net.bravidor.view.ContactPanelView;

import bravidor.xphonefree.R;

/**
 * The contact chooser. Started with "multiple_choose" it lets the user check several contacts;
 * otherwise the intent picks one contact, one phone number, or the contact that new data is saved
 * to. A single pick comes back as the result's data URI.
 */
public class ChooseContactActivity extends ThemedActivity {

    private static final NameDisplayOrder[] MODES = new NameDisplayOrder[]{
            NameDisplayOrder.LAST_FIRST,
            NameDisplayOrder.FIRST_LAST,
            NameDisplayOrder.DEFAULT_NAME,
            NameDisplayOrder.LAST_FIRST_NICKNAME,
            NameDisplayOrder.FIRST_LAST_NICKNAME,
            NameDisplayOrder.DEFAULT_NAME_NICKNAME
    };

    /**
     * The contact whose phone numbers dialog 1 offers.
     */
    private Contact pendingContact;

    @Override
    public void onCreate(Bundle bundle) {
        setContentView(new ContactPanelView(this));
        super.onCreate(bundle);
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String type = intent.resolveType(this);
        if (intent.getBooleanExtra("multiple_choose", false)) {
            MainController.openChooseContacts();
        } else if (Intent.ACTION_INSERT_OR_EDIT.equals(intent.getAction())) {
            MainController.openSaveToContacts(intent.getExtras());
        } else if (Phone.CONTENT_TYPE.equals(type) || Phone.CONTENT_ITEM_TYPE.equals(type)) {
            MainController.openChoosePhone();
        } else {
            MainController.openChooseContact();
        }
    }

    /**
     * Confirms the contacts checked in multiple choice; the caller reads them from the contact
     * list.
     */
    public void confirmSelection() {
        setResult(RESULT_OK);
        finish();
    }

    public void chooseContact(Contact contact) {
        setResult(RESULT_OK, new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, contact.getId())));
        finish();
    }

    /**
     * A contact with one number returns it at once; with more, dialog 1 offers them.
     */
    public void choosePhone(Contact contact) {
        pendingContact = contact;
        int count = contact.countData(DataKind.PHONE);
        if (count == 1) {
            setDefaultNumber(0);
        } else if (count > 1) {
            showDialog(1);
        }
    }

    /**
     * Returns the pending contact's phone number at index as the result.
     */
    void setDefaultNumber(int index) {
        long dataId = pendingContact.getDataAt(DataKind.PHONE, index).getDataId();
        setResult(RESULT_OK, new Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, dataId)));
        finish();
    }

    /**
     * Opens the system editor on the picked contact, or on a new one when contact is null, with
     * the data this chooser was started with.
     */
    public void saveToContact(Contact contact) {
        Intent intent = contact == null ? new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI)
                : new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(Contacts.CONTENT_URI, contact.getId()));
        if (MainController.getExtras() != null) {
            intent.putExtras(MainController.getExtras());
        }
        AppHelper.startActivitySafe(this, intent);
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1: {
                if (pendingContact == null) {
                    break;
                }
                View v = getLayoutInflater().inflate(R.layout.dialog_choose_field_to_action, null);
                v.findViewById(R.id.make_as_primary).setVisibility(View.GONE);
                ((ContactInfoView) v.findViewById(R.id.info)).setData(pendingContact);
                TableLayout fields = (TableLayout) v.findViewById(R.id.fields);
                for (int i = 0; i < pendingContact.countData(DataKind.PHONE); i++) {
                    ContactListItemView itemView = new ContactListItemView(v.getContext(), pendingContact, DataKind.PHONE, i, false);
                    itemView.setOnClickListener(new ChooseContactFieldListener(this));
                    fields.addView(itemView, i + 1);
                }
                dialog = new AlertDialog.Builder(this).setView(v).create();
                dialog.setOnDismissListener(new ChooseContactDialog1DismissListener(this));
            }
            break;
            case 2: {
                String[] items = new String[MODES.length];
                for (int i = 0; i < MODES.length; i++) {
                    items[i] = AppSettings.getNameDisplayOrderLabel(MODES[i]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_contacts_display_name);
                builder.setSingleChoiceItems(items, Arrays.asList(MODES).indexOf(AppSettings.getContactsDisplayName()), new ChooseContactPickListener(this, MODES));
                dialog = builder.create();
                dialog.setOnDismissListener(new ChooseContactDismiss2Listener(this));
            }
            break;
            case 3: {
                String[] items = new String[MODES.length];
                for (int i = 0; i < MODES.length; i++) {
                    items[i] = AppSettings.getSortOrderLabel(MODES[i]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_contacts_default_contacts_sort_order);
                builder.setSingleChoiceItems(items, Arrays.asList(MODES).indexOf(AppSettings.getDefaultSortOrder()), new ChooseContactSortOrderListener(this, MODES));
                dialog = builder.create();
                dialog.setOnDismissListener(new ChooseContactDismissListener(this));
            }
            break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
}
