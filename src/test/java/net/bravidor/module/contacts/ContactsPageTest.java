package net.bravidor.module.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import net.bravidor.XPhoneActivity;
import net.bravidor.contact.DataLayer;
import net.bravidor.engine.data.DataStore;
import net.bravidor.module.contacts.group.detail.GroupDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bravidor.xphonefree.R;

/**
 * The later design's contacts page, whose own host is not in the sources, on the app's main screen:
 * the favourites and contacts, a search among them, and the groups, whose rows open their details.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsPageTest extends DataLayer {

    @Test
    public void showsTheContactsFindsOneAndOpensAGroup() throws Exception {
        XPhoneActivity host = Robolectric.buildActivity(XPhoneActivity.class).setup().get();
        ContactMainFragment page = new ContactMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The page's own host shows its first tab when it shows the page.
        page.resetTabs();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView contacts = (RecyclerView) page.getView().findViewById(R.id.contact_list);
        int favorites = DataStore.getFavorites().size();
        assertEquals(8 + favorites + (favorites > 0 ? 1 : 0), contacts.getAdapter().getItemCount());
        // The window lays the list out under the page's header, where its rows show.
        assertTrue(contacts.getChildCount() > 0);
        EditText search = (EditText) page.getView().findViewById(R.id.search_inputcontent);
        search.setText("Lindqvist");
        assertEquals(1, contacts.getAdapter().getItemCount());
        search.setText("");

        ((TabLayout) page.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView groups = (RecyclerView) page.getView().findViewById(R.id.group_list);
        assertEquals(4, groups.getAdapter().getItemCount());
        groups.measure(0, 0);
        groups.layout(0, 0, 480, 2000);
        groups.getChildAt(0).performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), details.getComponent().getClassName());
    }
}
