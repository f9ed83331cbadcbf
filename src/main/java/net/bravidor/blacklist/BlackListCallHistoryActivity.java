/*
 * Screen showing the call history of one phone number passed as the phone_info extra. onCreate
 * resolves that number to the best matching contact, its group entry and the matching history
 * group. It stores them in fields that CallHistoryLayout reads while it builds its views, so they
 * must be set before the layout is created. Dialog 53 offers one number to call; its button and
 * dismiss listeners dial that number or drop the cached dialog so the next request builds a fresh
 * one.
 */
package net.bravidor.blacklist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import net.bravidor.ContactInfoView;
import net.bravidor.ContactListItemView;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.ContactEntry;
import net.bravidor.contact.HistoryGroup;
import net.bravidor.contact.MainController;
import net.bravidor.util.CallEntry;
import net.bravidor.util.Contact;
import net.bravidor.util.DataKind;
import net.bravidor.util.T9Matcher;

import bravidor.xphonefree.R;

public class BlackListCallHistoryActivity extends net.bravidor.BaseActivity.ThemedActivity {

    String phoneInfo;

    ContactEntry contactInfo;

    /**
     * History group for the number; null when none matches, and the layout then shows its empty
     * label.
     */
    HistoryGroup historyItem;

    CallEntry history;

    Contact contact;

    private int contactType;

    private CallHistoryLayout callHistoryLayout;

    @Override
    public void handleIntent(final Intent intent) {
        // A null intent keeps the current one, which onCreate reads phone_info from.
        if (intent != null) {
            setIntent(intent);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        phoneInfo = getIntent().getStringExtra("phone_info");
        final Pair<Contact, Integer> result = T9Matcher.findBestContact(phoneInfo);
        if (result != null) {
            contact = result.first;
            contactType = result.second;
        }
        if (contact != null) {
            // Looked up only when a contact matched; otherwise contactInfo stays null and the
            // layout receives null for it.
            contactInfo = MainController.getGroupManager().findFace(contact);
        }
        historyItem = MainController.getPhonePad().getGroupMatching(phoneInfo);
        if (historyItem != null) {
            history = historyItem.getEntry();
        }

        callHistoryLayout = new CallHistoryLayout(this, this);
        setContentView(callHistoryLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        switch (id) {
            case 53: {
                // first is passed as the SIM choice when dialing, and second is the number shown
                // and matched to a contact.
                final Pair nameAndAddress = ContactActions.getSimAndNumber();
                final Pair<Contact, Integer> result = T9Matcher.findBestContact((String) nameAndAddress.second);
                final View layout = getLayoutInflater().inflate(R.layout.dialog_choose_field_to_action, null);
                final TableLayout contactItemListHolder = (TableLayout) layout.findViewById(R.id.fields);

                final CheckBox mAsDefault = ((CheckBox) layout.findViewById(R.id.make_as_primary));
                // The make-primary checkbox is hidden and unchecked, so it never affects the call.
                mAsDefault.setVisibility(View.GONE);
                mAsDefault.setChecked(false);

                final ContactInfoView iconView = (ContactInfoView) layout.findViewById(R.id.info);
                iconView.setData((result == null) ? null : result.first);

                final Pair<DataKind, Integer> kind = (result == null) ? null : Pair.create(DataKind.PHONE, result.second);

                // With a contact match the row shows that contact's phone entry of the matched
                // type; otherwise it shows the raw number from getSimAndNumber.
                final ContactListItemView view = (kind == null) ? new ContactListItemView(layout.getContext(), ContactActions.getSimAndNumber().second, false) : new ContactListItemView(layout.getContext(), result.first, kind.first, kind.second, false);
                view.setOnClickListener(new ItemClickListener(this));
                // Inserted at index 1, after whatever the inflated table holds first.
                contactItemListHolder.addView(view, 1);

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(layout);
                builder.setPositiveButton(R.string.prefs_list_item_swipe_entry_call, new PositiveClickListener(this, view));
                builder.setNegativeButton(R.string.btn_cancel, new CancelClickListener(this));

                dialog = builder.create();
                // Removing dialog 53 on every dismiss makes the next request rebuild it for the
                // current number instead of reusing the cached one.
                dialog.setOnDismissListener(new DismissListener(this));
            }
            break;

            default: {
                dialog = super.onCreateDialog(id);
            }
            break;
        }
        return dialog;
    }

}
