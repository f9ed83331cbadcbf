package net.bravidor.module.contacts.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import net.bravidor.calllog.Loaders;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.DataLayer;
import net.bravidor.engine.data.DataStore;
import net.bravidor.module.contacts.contact.detail.ContactDetailActivity;
import net.bravidor.util.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bravidor.xphonefree.R;

/** A number made a favourite on a contact's details, then removed on the favourites screen. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteScreensTest extends DataLayer {

    @Test
    public void favouriteFromDetailsIsListedAndRemovedOnTheFavouritesScreen() throws Exception {
        Contact priya = Loaders.named("Priya Raman");
        android.app.Activity caller = Robolectric.setupActivity(android.app.Activity.class);
        ContactActions.openContact(caller, priya.getId());
        ContactDetailActivity details = Robolectric.buildActivity(ContactDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        details.findViewById(R.id.action_favorite).performClick();
        assertTrue(DataStore.isFavorite(priya));

        FavoriteManagerActivity manager = Robolectric.buildActivity(FavoriteManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteManagerActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.favorite_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        int count = list.getAdapter().getItemCount();
        int last = count - 1;
        assertEquals("Priya Raman", ((TextView) list.getChildAt(last).findViewById(R.id.favorite_name)).getText().toString());
        list.getChildAt(last).findViewById(R.id.delete_icon).performClick();
        manager.findViewById(R.id.favorite_manager_done).performClick();
        assertTrue(manager.isFinishing());
        assertFalse(DataStore.isFavorite(priya));
        assertEquals(count - 1, DataStore.getFavorites().size());
    }
}
