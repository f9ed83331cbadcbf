/*
 * Resolves a dialed number to the display name of a visible contact that has a phone entry equal
 * to it, and otherwise falls back to the number itself. lookupLocation walks the visible contacts
 * and calls matchContact on each one. The answer comes back through the static lastResult, which
 * matchContact overwrites on every full check. An empty number or a missing contact list gives an
 * empty string.
 */
package net.bravidor.geocoder.lookup;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Set;

import net.bravidor.analytics.LevelLogger;
import net.bravidor.contact.ContactListFilter;
import net.bravidor.contact.MainController;
import net.bravidor.util.Contact;
import net.bravidor.util.DataItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.T9Matcher;

public class GeoLookup {

    private static final String TAG = GeoLookup.class.getSimpleName();
    private static String lastResult = "";

    public static String lookupLocation(String phone) {

        if (TextUtils.isEmpty(phone)) {
            LevelLogger.debug(TAG, "query number is empty");
            return "";
        }

        ContactListFilter con = MainController.getContactList();
        if (con == null)
            return "";

        Set<Contact> contactSet = con.getVisibleContacts();

        if (contactSet == null || contactSet.size() == 0) {
            lastResult = phone;
            return lastResult;
        }

        // Preset so that the number is returned when every contact is null or is rejected before
        // matchContact writes lastResult.
        lastResult = phone;
        for (Contact contact : contactSet) {
            if (null == contact) {
                continue;
            }

            if (matchContact(contact, phone)) {
                break;
            }
        }

        return lastResult;
    }

    public static boolean matchContact(Contact contact, String simplified) {

        if (null == contact || TextUtils.isEmpty(simplified)) {
            return false;
        }

        ArrayList<DataItem> phoneList = contact.getDataList(DataKind.PHONE);

        if (phoneList == null) {
            return false;
        }

        String dialed;
        for (DataItem item : phoneList) {
            if (null == item || !(item instanceof PhoneItem)) {
                continue;
            }

            dialed = ((PhoneItem) item).getNumber();
            // The stored number is reduced by T9Matcher before an exact string comparison, so the
            // query must already be in that reduced form to match.
            dialed = T9Matcher.extractDialNumber(dialed);

            if (TextUtils.equals(dialed, simplified)) {
                // A contact with an empty name source yields the number itself, the same as no
                // match.
                lastResult = !TextUtils.isEmpty(contact.getNameSource()) ? contact.getNameSource()
                        : simplified;

                return true;
            }

        }

        lastResult = simplified;
        return false;
    }

}
