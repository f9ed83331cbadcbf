package net.bravidor.module.setting.dualsim.contactassoc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;

import net.bravidor.base.BasePresenter;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.SimSlot;
import net.bravidor.module.dualsim.SettingPickSimDialogActivity;
import net.bravidor.util.Contact;
import net.bravidor.util.DataKind;
import net.bravidor.util.T9Matcher;

/**
 * The numbers that always call on one SIM, kept in the app's dual-SIM settings. A picked contact's
 * number goes to the SIM picker, which answers request code 2 with the SIM.
 */
public class ContactAssocSimPresenter extends BasePresenter<ContactAssocSimPresenter.AssocListener> {

    public interface AssocListener {
        void showAssociations(ArrayList<Pair<SimSlot, String>> associations);
    }

    /** The number that waits for its SIM. */
    private String pickedNumber;

    public ContactAssocSimPresenter(Context context, AssocListener view) {
        super(context, view);
    }

    public void reload() {
        iView.showAssociations(new ArrayList<>(DualSimSettings.getContactEntries()));
    }

    /** The phone of a contact that the picker returned, as the main version's screen reads it. */
    public void onContactPicked(Activity activity, Uri uri) {
        Pair<Contact, Long> picked = ContactRepository.resolveContactUri(uri);
        if (picked != null) {
            int index = picked.first.indexOfData(DataKind.PHONE, picked.second);
            if (index != -1 && !TextUtils.isEmpty(picked.first.getDataDisplayAt(DataKind.PHONE, index))) {
                pickedNumber = picked.first.getDataDisplayAt(DataKind.PHONE, index);
                Intent intent = new Intent(activity, SettingPickSimDialogActivity.class)
                        .putExtra("mode", SettingPickSimDialogActivity.DialogMode.TRIO.ordinal())
                        .putExtra("sPhone", pickedNumber).putExtra("bTeaching", false);
                activity.startActivityForResult(intent, 2);
            }
        }
    }

    public void onSimSelected(Activity activity, SimSlot slot) {
        if (pickedNumber != null) {
            DualSimSettings.updateContactEntry(pickedNumber, slot);
            pickedNumber = null;
        }
        reload();
    }

    /** Opens the contact that has the number, or the number alone when no contact has it. */
    public void viewContact(Activity activity, String number) {
        Pair<Contact, Integer> match = T9Matcher.findBestContact(number);
        ContactActions.openContact(activity, match != null ? match.first.getId() : -1L, number);
    }
}
