/*
 * Shows a contact's phone numbers in a dialog so that one can be picked for a call or a text
 * message. onCreate applies the theme, inflates the dialog layout and binds views to it. Then
 * handleIntent reads the contact id, the action type and the SIM choice, loads the contact, fills
 * the list through MutilPhoneAdpter and builds the dialog. The adapter gets the dialog only after
 * it is shown, so that it can dismiss it after a tap, and any dismissal finishes the activity.
 */
package net.bravidor.module.contacts.contact.mutilphones;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;


import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.SimSlot;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.Contact;
import net.bravidor.util.DataItem;
import net.bravidor.util.DataKind;
import net.bravidor.calllog.ContactRepository;

public class ChoosePhoneDialogActivity extends AppCompatActivity {

    @BindView(R.id.phone_list)
    RecyclerView mPhoneList;

    @BindView(R.id.mutile_phone_choose_title)
    TextView mTitle;

    View contentView;

    Contact contact;

    Dialog dialog;

    private MutilPhoneAdpter adapter;

    SimSlot simChoice = null;

    private void setupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title is the contact's name in the display format chosen in AppSettings.
        mTitle.setText(contact.getDisplayName(AppSettings.getContactsDisplayName()));
        mTitle.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
        builder.setView(contentView);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // Every way the dialog can close ends here, whether a back press, a touch outside it or
        // the adapter after a tap, so the activity never outlives it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
        // This must run before a row is tapped, because the adapter dismisses this dialog.
        adapter.setDialog(dialog);
    }

    public void applyTheme() {
        setTheme(ThemeResources.isDark() ? R.style.BraviDorThemeDialogDark : R.style.BraviDorThemeDialogLight);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme();
        contentView = getLayoutInflater().inflate(R.layout.contact_choose_phone_dialog, null);
        contentView.setBackgroundColor(ResourceCache.getCachedInt(R.color.main_color_background));
        // The views live in the inflated dialog layout, not in the activity's own content, so
        // binding targets contentView.
        ButterKnife.bind(this, contentView);
        handleIntent(getIntent());
    }

    void handleIntent(Intent intent) {
        // With no intent, the method returns before any dialog is built.
        if (intent == null) return;

        // Missing extras fall back to contact id -1, action type 0 and SIM -1, where -1 means no
        // SIM choice.
        final long contactId = intent.getLongExtra("contactId", -1);
        final int actionType = intent.getIntExtra("actionType", 0);
        final int simId = intent.getIntExtra("sim", -1);
        // The extra is used as an index into SimSlot.values(), so 0 picks the first constant, and
        // an index past the end throws.
        if (simId >= 0)
            simChoice = SimSlot.values()[simId];

        contact = ContactRepository.getContactById(contactId);
        // An unknown contact closes the activity before any views are filled.
        if (contact == null) {
            finish();
            return;
        }

        List<DataItem> phoneContacts = new ArrayList<>();

        // This replaces the empty list made just above with the contact's phone entries.
        phoneContacts = contact.getDataList(DataKind.PHONE);


        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mPhoneList.setLayoutManager(mLinearLayoutManager);

        adapter = new MutilPhoneAdpter(this, actionType, phoneContacts, simChoice);
        mPhoneList.setAdapter(adapter);

        setupDialog();
    }

}
