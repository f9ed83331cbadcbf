package net.bravidor.module.contacts.contact.mutilphones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import net.bravidor.calllog.Loaders;
import net.bravidor.contact.DataLayer;
import net.bravidor.util.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import bravidor.xphonefree.R;

/** The number choice of a contact with several numbers, opened as a contact row opens it to call. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePhoneDialogActivityTest extends DataLayer {

    @Test
    public void listsTheContactsNumbersAndCallsThePickedOne() throws Exception {
        Contact daniel = Loaders.named("Daniel Okafor");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePhoneDialogActivity.class)
                .putExtra("contactId", daniel.getId()).putExtra("actionType", 0);
        ChoosePhoneDialogActivity activity = Robolectric.buildActivity(ChoosePhoneDialogActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Daniel Okafor", ((TextView) dialog.findViewById(R.id.mutile_phone_choose_title)).getText().toString());
        RecyclerView phones = (RecyclerView) dialog.findViewById(R.id.phone_list);
        phones.measure(0, 0);
        phones.layout(0, 0, 480, 2000);
        assertEquals(2, phones.getChildCount());
        phones.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("+12025550188", call.getData().getSchemeSpecificPart());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aContactThatIsGoneClosesTheScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePhoneDialogActivity.class)
                .putExtra("contactId", 999999L).putExtra("actionType", 0);
        ChoosePhoneDialogActivity activity = Robolectric.buildActivity(ChoosePhoneDialogActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
