package net.bravidor.geocoder;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hostproviders.HostProviders;
import net.bravidor.XPhoneActivity;
import net.bravidor.calllog.Loaders;
import servers.ServerStandIn;

/**
 * Online, the call history shows the place that the server answers, and for a number that it does not
 * answer the area from the data that the app ships.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineLocationTest {

    @Test
    public void aNumberThatTheServerDoesNotAnswerShowsItsOfflineArea() throws Exception {
        ServerStandIn servers = ServerStandIn.start(null);
        try {
            Context app = RuntimeEnvironment.getApplication();
            HostProviders.install(app, null);
            // The server knows +33 1 (Paris), which the shipped data lacks, and not +44 113 (Leeds there).
            OfflineLocationTest.addCalls(app, "+33142685300", "+441134960123");
            View window = Robolectric.buildActivity(XPhoneActivity.class).setup().get().getWindow().getDecorView();
            Loaders.await(() -> OfflineLocationTest.texts(window).contains("Paris"));
            Loaders.await(() -> OfflineLocationTest.texts(window).contains("Leeds"));
        } finally {
            servers.stop();
        }
    }
}
