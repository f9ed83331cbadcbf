package net.bravidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.widget.EditText;

import net.bravidor.blacklist.BlackList;
import net.bravidor.blacklist.BlackListCallHistoryActivity;
import net.bravidor.blacklist.BlackListListener;
import net.bravidor.blacklist.BlackListService;
import net.bravidor.blacklist.CallHistoryListView;
import net.bravidor.contact.MainController;
import net.bravidor.start.AppStart;
import net.bravidor.util.AppHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.ScrollThumbView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import bravidor.xphonefree.R;

/** Numbers added on the blacklist screen are blocked; the list's own rules hold. */
@RunWith(RobolectricTestRunner.class)
public class BlackListScreenTest {

    private static void add(PrefsBlackListActivity activity, String number) {
        activity.showDialog(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.black_list_input)).setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addedNumberIsBlocked() {
        PrefsBlackListActivity activity = Robolectric.buildActivity(PrefsBlackListActivity.class).setup().get();
        add(activity, "5550142");
        add(activity, "");
        BlackList list = MainController.getBlacklist();
        assertTrue(list.isBlocked("5550142"));
        assertFalse(list.getBlockedNumbers().contains(""));
        list.remove("5550142");
    }

    @Test
    public void listRefusesRepeatsAndEmptyNumbers() {
        BlackList list = new BlackList(Robolectric.buildActivity(PrefsBlackListActivity.class).setup().get());
        // A new list has not loaded its numbers yet when it is cleared.
        list.clear();
        assertTrue(list.add("111") >= 0);
        list.add("222");
        assertEquals(-1, list.add("111"));
        assertEquals(-1, list.add(null));
        assertEquals("111|222", list.serialize());
        list.remove("111");
        assertFalse(list.isBlocked("111"));
        assertFalse(list.isBlocked(""));
        list.clear();
    }

    @Test
    public void contactIsBlockedThroughAnyOfItsNumbersAndListenersHearChanges() {
        BlackList list = MainController.getBlacklist();
        Contact contact = new Contact(7);
        for (String number : new String[]{"5550101", "5550102"}) {
            PhoneItem phone = new PhoneItem();
            phone.setNumber(number);
            contact.addData(phone);
        }
        final int[] changes = {0};
        BlackListListener listener = new BlackListListener() {
            @Override
            public void onBlackListChange() {
                changes[0]++;
            }
        };
        list.addListener(listener);
        list.add("5550102");
        assertTrue(list.isBlockedContact(contact));
        assertEquals(1, list.addContact(contact));
        assertEquals(2, list.removeContact(contact));
        assertFalse(list.isBlockedContact(contact));
        list.removeListener(listener);
        list.add("5550103");
        assertEquals(4, changes[0]);
        list.remove("5550103");
    }

    @Test
    public void serviceStartedTwiceChecksNoCallsOnceDestroyed() {
        Robolectric.buildService(BlackListService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
        Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(shadowOf(AppHelper.getTelephonyManager()), "getListenersForFlags",
                ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        assertFalse(listeners.iterator().hasNext());
    }

    @Test
    public void callHistoryOfBlockedNumberOpens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlackListCallHistoryActivity.class).putExtra("phone_info", "5550142");
        BlackListCallHistoryActivity activity = Robolectric.buildActivity(BlackListCallHistoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CallHistoryListView list = AppStart.find(activity.getWindow().getDecorView(), CallHistoryListView.class, -1);
        // The list moves the thumb that the screen shows.
        assertSame(AppStart.find(activity.getWindow().getDecorView(), ScrollThumbView.class, -1), list.getScrollBar());
    }
}
