/*
 * Black-list settings screen built on a ScreenView whose right header button triggers
 * BlackListShowDialogCallback. Dialog 100 asks for a phone number and has a button for picking a
 * contact. A picked contact returns through request code 10001: its phone number is stored in
 * pendingNumber and dialog 100 is shown again, prefilled with that number.
 */
package net.bravidor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.bravidor.calllog.ContactRepository;
import net.bravidor.util.Contact;
import net.bravidor.util.DataKind;
import net.bravidor.view.ScreenType;
import net.bravidor.view.ScreenView;

import bravidor.xphonefree.R;

public class PrefsBlackListActivity extends net.bravidor.BaseActivity.ThemedActivity {
    ScreenView blackListView;
    /**
     * Hand-off from onActivityResult to onCreateDialog; it is consumed once and then emptied.
     */
    private String pendingNumber = "";

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10001:
                if (resultCode == RESULT_OK && data != null) {
                    Uri result = data.getData();
                    if (result != null) {
                        // The lookup yields the contact and a data id. indexOfData finds the phone
                        // entry with that id, and -1 means none, so no dialog is shown.
                        Pair<Contact, Long> contact = ContactRepository.findByDataUri(result);
                        if (contact != null) {
                            int phoneIndex = contact.first.indexOfData(DataKind.PHONE, contact.second);
                            if (phoneIndex != -1) {
                                pendingNumber = contact.first.getDataDisplayAt(DataKind.PHONE, phoneIndex);
                                showDialog(100);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        blackListView = new ScreenView(this, ScreenType.BLACK_LIST);
        blackListView.setOnRightHeaderClick(new BlackListShowDialogCallback(this));
        setContentView(blackListView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result;
        switch (id) {
            case 100:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = getLayoutInflater().inflate(R.layout.dialog_black_list_add, null);
                final EditText edit = (EditText) view.findViewById(R.id.black_list_input);
                // Opens the phone keypad for the number field.
                edit.setInputType(InputType.TYPE_CLASS_PHONE);
                if (pendingNumber != null && pendingNumber.length() > 0) {
                    edit.setText(pendingNumber);
                    // Clearing after use makes later add dialogs start empty.
                    pendingNumber = "";
                }
                ImageView imageView = (ImageView) view.findViewById(R.id.add_contact_btn);
                // The contact picker is started by this listener, and its result arrives in
                // onActivityResult.
                imageView.setOnClickListener(new BlackListPickContactListener(this));
                builder.setTitle(R.string.blacklist_add_title).
                        setView(view).setPositiveButton(R.string.btn_ok, new BlackListAddListener(this, edit)).
                        setNegativeButton(R.string.btn_cancel, new BlackListCancelListener(this));
                result = builder.create();
                break;
            default:
                result = super.onCreateDialog(id);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
