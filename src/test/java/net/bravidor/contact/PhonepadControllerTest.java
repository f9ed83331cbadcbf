package net.bravidor.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.ContactsContract.Data;

import net.bravidor.calllog.ContactRepository;
import net.bravidor.util.Contact;
import net.bravidor.util.DataKind;
import net.bravidor.util.SearchResult;

import net.bravidor.calllog.Loaders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The call history groups and the T9 search of the phone pad. */
@RunWith(RobolectricTestRunner.class)
public class PhonepadControllerTest extends DataLayer {

    private PhonepadController pad;

    @Before
    public void setUp() throws Exception {
        pad = MainController.getPhonePad();
    }

    @Test
    public void historyIsGroupedPerContactAndPerNumber() {
        HistoryGroup jorge = pad.getGroupForContact(Loaders.named("Jorge Alvarez"));
        assertEquals(3, jorge.size());
        HistoryGroup unknown = pad.getGroupMatching("+12025550199");
        assertNotNull(unknown);
        assertEquals(1, unknown.size());
        assertEquals(null, unknown.getContact());
    }

    @Test
    public void digitsFindContactsByNameKeys() throws Exception {
        pad.setDigits("2662", false);
        Loaders.await(() -> !pad.getFilteredKeys().isEmpty());
        boolean anna = false;
        for (SearchResult r : pad.getFilteredKeys()) {
            anna |= r.getContact() == Loaders.named("Anna Berg");
        }
        assertTrue(anna);
    }

    @Test
    public void speedDialSlotKeepsThePickedPhoneComesBackByNumberAndGoesWithItsContact() throws Exception {
        Contact anna = Loaders.named("Anna Berg");
        long phoneId = anna.getDataAt(DataKind.PHONE, 1).getDataId();
        SpeedDialStore dial = pad.getSpeedDial();
        dial.setSelected(PhonepadController.digitToIndex("3"));
        pad.handleSpeedDialAssign(Uri.withAppendedPath(Data.CONTENT_URI, String.valueOf(phoneId)));
        assertEquals(phoneId, (long) dial.getSlot(2).second.first);

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("speed-dial", 0);
        SharedPreferences.Editor editor = prefs.edit();
        pad.writeState(editor);
        editor.commit();
        pad.reset();
        assertFalse(dial.hasSlot(2));
        pad.readState(prefs);
        dial.restorePending();
        assertSame(anna, dial.getSlot(2).first);
        assertEquals(phoneId, (long) dial.getSlot(2).second.first);

        ContactRepository.deleteContact(anna);
        Loaders.await(() -> !dial.hasSlot(2));
    }
}
