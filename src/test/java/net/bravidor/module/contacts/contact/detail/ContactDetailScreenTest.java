package net.bravidor.module.contacts.contact.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.calllog.Loaders;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.DataLayer;
import net.bravidor.util.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bravidor.xphonefree.R;

/** The details screen of a contact, opened by the intent that a contact row sends. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailScreenTest extends DataLayer {

    private static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** The texts of the rows that the list shows as the window lays it out. */
    private static List<String> rows(Activity activity, int listId) {
        return texts(activity.findViewById(listId), new ArrayList<String>());
    }

    private static ContactDetailActivity open(Contact contact) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        ContactActions.openContact(caller, contact.getId());
        ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheContactsNameNumbersAndCalls() throws Exception {
        ContactDetailActivity activity = open(Loaders.named("Anna Berg"));

        assertEquals("Anna Berg", ((TextView) activity.findViewById(R.id.contact_name)).getText().toString());
        List<String> information = rows(activity, R.id.contact_information_list);
        assertTrue(information.toString(), information.contains("+1 202 555 0141") && information.contains("+1 202 555 0177"));

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView calls = (RecyclerView) activity.findViewById(R.id.detail_calllog_list);
        assertEquals(2, calls.getAdapter().getItemCount());
        assertTrue(rows(activity, R.id.detail_calllog_list).contains("+1 202 555 0141"));
    }

    @Test
    public void showsTheAreaOfAnUnsavedNumberOnceItIsLookedUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity caller = Robolectric.setupActivity(Activity.class);
        ContactActions.openContact(caller, -1, "+442079460677");
        ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView area = (TextView) activity.findViewById(R.id.contact_supplementary);
        Loaders.await(() -> "London".equals(area.getText().toString()));
        assertEquals(View.VISIBLE, area.getVisibility());
    }

    @Test
    public void closesOnceItsContactIsDeleted() throws Exception {
        final ContactDetailActivity activity = open(Loaders.named("Anna Berg"));
        RecyclerView information = (RecyclerView) activity.findViewById(R.id.contact_information_list);
        information.scrollToPosition(information.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        String delete = activity.getString(R.string.dialog_contact_delete);
        for (int i = 0; i < information.getChildCount(); i++) {
            if (texts(information.getChildAt(i), new ArrayList<String>()).contains(delete)) {
                information.getChildAt(i).performClick();
            }
        }
        Loaders.await(() -> Loaders.named("Anna Berg") == null);
        assertTrue(activity.isFinishing());
    }
}
