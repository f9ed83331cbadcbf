package net.bravidor.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import net.bravidor.calllog.Loaders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

/** A contact shared as a vCard: the receiver reads the shared address and gets that contact's card. */
@RunWith(RobolectricTestRunner.class)
public class ShareContactTest extends DataLayer {

    private static String shared(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainController.shareContact(app, Loaders.named(name), true);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("text/x-vcard", sent.getType());
        try (InputStream in = app.getContentResolver().openInputStream((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM))) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void sharedAddressReadsAsTheContactsVCard() throws Exception {
        assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Berg;Anna;;;\r\nFN:Anna Berg\r\n"
                + "TEL;TYPE=CELL:+1 202 555 0141\r\nTEL;TYPE=HOME:+1 202 555 0177\r\n"
                + "EMAIL;TYPE=HOME:anna.berg@example.com\r\nEND:VCARD\r\n", shared("Anna Berg"));
        assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Okafor;Daniel;;;\r\nFN:Daniel Okafor\r\n"
                + "TEL;TYPE=WORK:+1 202 555 0113\r\nTEL;TYPE=CELL:+1 202 555 0188\r\n"
                + "EMAIL;TYPE=WORK:d.okafor@nordhaven.example\r\nEMAIL;TYPE=HOME:dan.okafor@example.org\r\n"
                + "ORG:Nordhaven Logistics\r\nTITLE:Dispatcher\r\nEND:VCARD\r\n", shared("Daniel Okafor"));
    }
}
