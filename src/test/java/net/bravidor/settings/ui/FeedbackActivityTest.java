package net.bravidor.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.bravidor.analytics.PrefsHelper;
import net.bravidor.calllog.Loaders;
import servers.ServerStandIn;

import java.util.Map;

import bravidor.xphonefree.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeedbackActivityTest.TextToast.class)
public class FeedbackActivityTest {

    /** Robolectric's text toasts have no view, and the app's centred toast reaches into it. */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            LinearLayout layout = new LinearLayout(context);
            TextView message = new TextView(context);
            message.setId(android.R.id.message);
            layout.addView(message);
            toast.setView(layout);
            return toast;
        }
    }

    private FeedbackActivity activity;

    @Before
    public void setUp() {
        // Past the first start, whose analytics report needs an initialised analytics SDK.
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "KEY_FIRST_ANALYTICS", false);
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @Test
    public void opensWithItsForm() {
        assertEquals(activity.getString(R.string.feedback_title),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(activity.mEtContent.isShown());
        assertTrue(activity.mEtContactInfo.isShown());
        assertTrue(activity.mBtnSubmit.isShown());
    }

    private static final String MESSAGE = "The dial pad hides the last digit of long numbers.";

    private void send() {
        activity.mEtContactInfo.setText("someone@example.com");
        activity.mEtContent.setText(MESSAGE);
        activity.mBtnSubmit.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sendsAMessageThatTheServerReceivesAndCloses() throws Exception {
        ServerStandIn servers = ServerStandIn.start(null);
        try {
            send();
            Loaders.await(activity::isFinishing);
            assertEquals(activity.getString(R.string.feedback_submit_succ), ShadowToast.getTextOfLatestToast());
            Map<String, String> received = servers.received("/api/fb/submit").get(0);
            assertEquals("someone@example.com", received.get("email"));
            assertEquals(MESSAGE, received.get("cont"));
        } finally {
            servers.stop();
        }
    }

    @Test
    public void withTheServerDownItClosesTheProgressAndSaysItFailed() throws Exception {
        ServerStandIn.start(null).stop();
        send();
        Loaders.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.feedback_submit_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusesAnEmptyMessage() {
        activity.mEtContactInfo.setText("someone@example.com");
        activity.mEtContent.setText("   ");
        activity.mBtnSubmit.performClick();
        assertEquals(activity.getString(R.string.feedback_submit_content_null), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }
}
