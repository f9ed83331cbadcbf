package net.bravidor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hostproviders.HostProviders;
import net.bravidor.calllog.Loaders;
import net.bravidor.contact.MainController;

/** A number dialled from outside starts the app, which only the first activity of a process does first. */
@RunWith(RobolectricTestRunner.class)
public class DialFromOutsideTest {

    @Test
    public void numberDialledFromOutsideStaysInThePadThroughTheFirstStart() throws Exception {
        HostProviders.install(RuntimeEnvironment.getApplication(), null);
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+442079460677"));
        XPhoneActivity activity = Robolectric.buildActivity(XPhoneActivity.class, dial).setup().get();
        // The first start's loads settle the dual-SIM settings, which must leave the pad as it is.
        Loaders.await(() -> activity.currentTask == null);
        Loaders.quiesce();
        assertEquals("+442079460677", MainController.getPhonePad().getFormattedDigits(false));
    }
}
