package net.bravidor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import hostproviders.HostProviders;
import net.bravidor.cache.FaceGrid;
import net.bravidor.calllog.Loaders;
import net.bravidor.contact.FavoritesGroup;
import net.bravidor.contact.MainController;
import net.bravidor.contact.MainTab;
import net.bravidor.start.AppStart;

/** The app's first start on a phone with contacts, which only the first activity of a process sees. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstStartTest {

    @Test
    public void firstStartFillsTheFavoritesPageFromTheStarredGroup() throws Exception {
        HostProviders.install(RuntimeEnvironment.getApplication(), null);
        XPhoneActivity activity = Robolectric.buildActivity(XPhoneActivity.class).setup().get();
        // Once the data is in, the first start makes one favorites group of the starred members.
        Loaders.await(() -> MainController.getGroupManager().getGroup(0).getFaceCount() == 2);
        MainController.setTab(MainTab.FAVORITES);
        ShadowLooper.idleMainLooper();
        FavoritesGroup shown = AppStart.find(activity.getWindow().getDecorView(), FaceGrid.class, -1).getGroup();
        assertEquals(MainController.getGroupManager().getGroup(0), shown);
        assertEquals("Anna Berg", shown.getFace(0).getContact().getNameSource());
        assertEquals("Jorge Alvarez", shown.getFace(1).getContact().getNameSource());
    }
}
