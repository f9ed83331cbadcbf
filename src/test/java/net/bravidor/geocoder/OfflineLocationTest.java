package net.bravidor.geocoder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.provider.CallLog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import hostproviders.HostProviders;
import net.bravidor.XPhoneActivity;
import net.bravidor.calllog.Loaders;
import net.bravidor.start.AppStart;

/** Offline, the call history names the area of each number from the data that the app ships. */
@RunWith(RobolectricTestRunner.class)
public class OfflineLocationTest {

    static List<String> texts(View window) {
        List<String> texts = new ArrayList<>();
        window.draw(new AppStart.TextCapturingCanvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888), texts));
        return texts;
    }

    /** Adds a call from each number to the stand-ins' call history, a second apart. */
    static void addCalls(Context app, String... numbers) {
        for (int i = 0; i < numbers.length; i++) {
            ContentValues call = new ContentValues();
            call.put(CallLog.Calls.NUMBER, numbers[i]);
            call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
            call.put(CallLog.Calls.DATE, System.currentTimeMillis() - 60000 + 1000 * i);
            app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        }
    }

    @Test
    public void callHistoryShowsTheAreasOfKnownNumbersAndNoneForAnUnknownOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HostProviders.install(app, null);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        addCalls(app, "+442079460677", "+19995550100");
        View window = Robolectric.buildActivity(XPhoneActivity.class).setup().get().getWindow().getDecorView();
        // Drawing a row looks its number up; the history is drawn again once the places are known.
        Loaders.await(() -> texts(window).contains("London") && texts(window).contains("Washington, D.C."));
        // The unknown number's row is drawn with no place, and no known one falls back to its country.
        List<String> shown = texts(window);
        assertTrue(shown.contains("+19995550100"));
        assertFalse(shown.contains("United States"));
    }
}
