package net.bravidor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import net.bravidor.calllog.GroupLoader;
import net.bravidor.calllog.Loaders;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.ContactListFilter;
import net.bravidor.contact.ContactSource;
import net.bravidor.contact.DataLayer;
import net.bravidor.contact.MainController;
import net.bravidor.contact.SimSlot;
import net.bravidor.start.AppStart;
import net.bravidor.util.Contact;
import net.bravidor.util.BaseListItem;
import net.bravidor.view.contacts.ContactListView;

/** The contact chooser and the SIM chooser, started the way the program starts them. */
@RunWith(RobolectricTestRunner.class)
public class ChoosersTest extends DataLayer {

    private XPhoneActivity main;
    private ChooseContactActivity chooser;

    /** Starts the chooser with the intent that the main screen sent and returns the row of the named contact. */
    private Contact openChooserAndFind(String name) {
        chooser = Robolectric.buildActivity(ChooseContactActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        for (BaseListItem item : AppStart.find(chooser.getWindow().getDecorView(), ContactListView.class, -1).getItems()) {
            if (item.getData() instanceof Contact && ((Contact) item.getData()).getNameSource().equals(name)) {
                return (Contact) item.getData();
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private void startMain() throws Exception {
        main = Robolectric.buildActivity(XPhoneActivity.class).setup().get();
        Loaders.await(() -> main.currentTask == null);
    }

    @Test
    public void numberPickedForAnEmptySpeedDialSlotIsCalledFromIt() throws Exception {
        startMain();
        MainController.getPhonePad().getSpeedDial().setSelected(1);
        ContactActions.pickPhone(main, 8);
        Contact mei = openChooserAndFind("Mei Lindqvist");
        chooser.choosePhone(mei);
        main.onActivityResult(8, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // A long press on 2 appends it and calls its slot.
        MainController.getPhonePad().appendDigit("2", false);
        assertTrue(MainController.getPhonePad().callSpeedDialOrVoicemail(main));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(call.getDataString(), call.getDataString().replaceAll("\\D", "").endsWith("2025550156"));
    }

    @Test
    public void contactsPickedForAGroupBecomeItsMembers() throws Exception {
        startMain();
        ContactListFilter list = MainController.getContactList();
        list.setViewType(ContactSource.GROUPS, true);
        assertTrue(list.selectGroupByName("Book club"));
        list.chooseContacts(main, 9);
        list.toggleContact(openChooserAndFind("Priya Raman"));
        chooser.confirmSelection();
        main.onActivityResult(9, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        Loaders.await(() -> GroupLoader.isMemberOf(Loaders.named("Priya Raman"), "Book club"));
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

    @Test
    public void simChooserShowsOnlyTheDialogOfANewNumber() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseSIMDialogActivity.class)
                .putExtra("sPhone", "2025550111").putExtra("bSelection", true);
        ActivityController<ChooseSIMDialogActivity> chooser = Robolectric.buildActivity(ChooseSIMDialogActivity.class, intent).setup();
        Dialog first = ShadowDialog.getLatestDialog();
        chooser.newIntent(new Intent(intent).putExtra("sPhone", "2025550122"));
        ShadowLooper.idleMainLooper();
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(chooser.get().isFinishing());
    }
}
