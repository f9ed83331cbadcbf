package net.bravidor.contact;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.SharedPreferences;
import android.provider.ContactsContract.Contacts;

import net.bravidor.calllog.ContactRepository;
import net.bravidor.util.Contact;

import net.bravidor.calllog.Loaders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A favorite is added from a picked contact, kept across a restart and dropped with its contact. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesManagerTest extends DataLayer {

    @Test
    public void favoriteFromPickedContactIsRestoredAndRemovedWithTheContact() throws Exception {
        FavoritesManager favorites = MainController.getGroupManager();
        Contact mei = Loaders.named("Mei Lindqvist");
        favorites.setGroupToAdd(0);
        favorites.addFromUri(Contacts.getLookupUri(mei.getId(), mei.getLookupKey()));
        assertSame(mei, favorites.findFace(mei).getContact());

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("favorites", 0);
        SharedPreferences.Editor editor = prefs.edit();
        favorites.writeState(editor);
        editor.commit();
        favorites.reset();
        assertNull(favorites.findFace(mei));
        favorites.readState(prefs);
        favorites.syncFavorites();
        assertSame(mei, favorites.findFace(mei).getContact());

        ContactRepository.deleteContact(mei);
        Loaders.await(() -> favorites.findFace(mei) == null);
    }
}
