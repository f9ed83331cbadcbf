package net.bravidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import hostproviders.HostProviders;
import net.bravidor.contact.MainController;
import net.bravidor.contact.Screen;
import net.bravidor.contact.SimSlot;
import net.bravidor.util.Contact;
import net.bravidor.util.DataItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.PhoneItem;

/** The contact chooser and the SIM chooser, started the way the program starts them. */
@RunWith(RobolectricTestRunner.class)
public class ChoosersTest {

    @Before
    public void setUp() throws Exception {
        HostProviders.install(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void phonePickReturnsThePickedNumber() {
        Intent pick = new Intent(Intent.ACTION_PICK).setType(Phone.CONTENT_TYPE);
        ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class, pick).setup().get();
        assertEquals(Screen.CHOOSE_PHONE, MainController.getScreen());
        Contact contact = new Contact(7);
        PhoneItem phone = new PhoneItem();
        phone.setNumber("2025550111");
        contact.addData(phone);
        chooser.choosePhone(contact);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertTrue(shadowOf(chooser).getResultIntent().getData().toString().startsWith(Phone.CONTENT_URI.toString()));
    }

    @Test
    public void multipleChoiceIsConfirmed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseContactActivity.class).putExtra("multiple_choose", true);
        ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class, intent).setup().get();
        assertEquals(Screen.CHOOSE_CONTACTS, MainController.getScreen());
        chooser.confirmSelection();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void simChooserWithoutSelectionCallsAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseSIMDialogActivity.class)
                .putExtra("sPhone", "2025550111").putExtra("bSelection", false).putExtra("eSIM", SimSlot.SIM1.ordinal());
        ChooseSIMDialogActivity chooser = Robolectric.buildActivity(ChooseSIMDialogActivity.class, intent).setup().get();
        assertTrue(chooser.isFinishing());
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(call);
        assertTrue(call.getDataString().endsWith("2025550111"));
    }

    @Test
    public void simChooserClosesWithItsDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseSIMDialogActivity.class)
                .putExtra("sPhone", "2025550111").putExtra("bSelection", true);
        ChooseSIMDialogActivity chooser = Robolectric.buildActivity(ChooseSIMDialogActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(chooser.isFinishing());
    }
}
