package net.bravidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TableLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import hostproviders.HostProviders;
import net.bravidor.calllog.Loaders;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.Option;
import net.bravidor.contact.TapAction;
import net.bravidor.controller.ChoicePolicy;
import net.bravidor.util.CallItem;
import net.bravidor.util.Contact;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.PhotoItem;

/** The main screen's dialogs, each built with its own listeners, and the rules behind them. */
@RunWith(RobolectricTestRunner.class)
public class XPhoneActivityTest {

    private XPhoneActivity activity;

    @Before
    public void setUp() throws Exception {
        HostProviders.install(RuntimeEnvironment.getApplication(), null);
        activity = Robolectric.buildActivity(XPhoneActivity.class).setup().get();
        // A start task left running would finish in the next test and show its dialog there.
        Loaders.await(() -> activity.currentTask == null);
    }

    private AlertDialog show(int id) {
        activity.showDialog(id);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Contact contactWithPhones(String... numbers) {
        Contact contact = new Contact(7);
        for (String number : numbers) {
            PhoneItem phone = new PhoneItem();
            phone.setNumber(number);
            contact.addData(phone);
        }
        return contact;
    }

    @Test
    public void everyDialogThatNeedsNoPickedItemIsBuilt() {
        int[] ids = {1, 2, 3, 4, 6, 7, 8, 9, 13, 14, 15, 16, 17, 18, 19, 23, 24, 25, 26, 27, 36, 37, 38, 40, 41,
                43, 45, 46, 48, 49, 54, 55, 56, 57};
        for (int id : ids) {
            assertNotNull("dialog " + id, activity.onCreateDialog(id));
        }
    }

    @Test
    public void cancellingARemovalForgetsTheItem() {
        activity.pendingGroup = new ContactGroup(3, 0, "Work", null, null, null, true);
        show(41).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.pendingGroup);

        activity.pendingOrganization = new CallItem("Acme");
        show(49).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.pendingOrganization);
    }

    @Test
    public void historyFilterDialogStoresThePickedFilter() {
        show(45);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(Option.INCOMING_CALLS, AppSettings.getHistoryFilter());
    }

    @Test
    public void photoActionOnASelectionWithAPhotoOffersToRemoveIt() {
        Contact contact = contactWithPhones("2025550111");
        PhotoItem photo = new PhotoItem();
        photo.setDataId(5);
        contact.addData(photo);
        contact.setPhotoId(5);
        new MultiSelectMenuListener(activity, new ArrayList<>(Arrays.asList(4)), new HashSet<>(Arrays.asList(contact)), null).onClick(null, 0);
        // Without a camera the chooser lists the gallery, then the removal.
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertEquals(activity.getString(bravidor.xphonefree.R.string.item_media_remove), items[items.length - 1]);
    }

    @Test
    public void contactWithSeveralNumbersOffersThemAndCallsThePickedOne() {
        AppSettings.setContactsCallPolicy(ChoicePolicy.ALWAYS);
        activity.resolveContactAction(contactWithPhones("2025550111", "2025550122"), null, null, TapAction.MAKE_CALL, null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TableLayout fields = (TableLayout) dialog.findViewById(bravidor.xphonefree.R.id.fields);
        // Rows follow the table's first child, in the order of the choices.
        ((ContactListItemView) fields.getChildAt(2)).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getDataString(), call.getDataString().endsWith("2025550122"));
    }

    @Test
    public void onlyARestoreStartedFromTheSaleOfferReopensIt() {
        activity.onTaskFinished(new BackupRestoreTask(19, false));
        assertNull(ShadowDialog.getLatestDialog().findViewById(bravidor.xphonefree.R.id.info2));
        activity.onTaskFinished(new BackupRestoreTask(54, false));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(bravidor.xphonefree.R.id.info2));
    }
}
