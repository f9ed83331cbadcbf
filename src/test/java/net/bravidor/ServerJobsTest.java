package net.bravidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import hostproviders.HostProviders;
import net.bravidor.calllog.Loaders;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.HistoryGroup;
import net.bravidor.marks.MarksActivity;
import net.bravidor.marks.MarksData;
import net.bravidor.settings.ui.FeedbackActivityTest;
import net.bravidor.start.AppStart;
import net.bravidor.util.DateUtils;
import net.bravidor.util.BaseListItem;
import net.bravidor.util.TrialManager;
import net.bravidor.view.phonepad.PhonepadListView;
import servers.ServerStandIn;

import bravidor.xphonefree.R;

/** The main screen's jobs that talk to the app's servers, answered by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeedbackActivityTest.TextToast.class)
public class ServerJobsTest {

    /** A missed call from a number that no contact holds, in stubs/hostdata/contacts.json. */
    private static final String UNKNOWN_MISSED = "+12025550199";

    private ServerStandIn servers;
    private ActivityController<XPhoneActivity> controller;
    private XPhoneActivity activity;

    @Before
    public void setUp() throws Exception {
        servers = ServerStandIn.start(null);
        HostProviders.install(RuntimeEnvironment.getApplication(), null);
        controller = Robolectric.buildActivity(XPhoneActivity.class).setup();
        activity = controller.get();
        Loaders.await(() -> activity.currentTask == null);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /** The call history's list, as the phone page shows it. */
    private PhonepadListView history() {
        return AppStart.find(activity.getWindow().getDecorView(), PhonepadListView.class, -1);
    }

    @Test
    public void reportingAMissedCallOffersTheServersMarksAndSendsThePickedOne() throws Exception {
        // The marks are asked for a second after the start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Loaders.await(MarksData::canMarkAny);

        // A long press on the missed call's row opens its menu.
        PhonepadListView list = history();
        int row = -1;
        for (int i = 0; i < list.getItemsCount(); i++) {
            BaseListItem item = list.getItemAt(i);
            if (item.getData() instanceof HistoryGroup && UNKNOWN_MISSED.equals(((HistoryGroup) item.getData()).getNumber())) {
                row = i;
            }
        }
        list.onItemAction(row, list.getWidth() / 2, 0);
        list.onItemTouch(row, 0);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(menu).getItems());
        shadowOf(menu).clickOnItem(items.indexOf(activity.getString(R.string.item_options_menu_add_blacklist_and_report)));

        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarksActivity.class.getName(), report.getComponent().getClassName());
        MarksActivity marks = Robolectric.buildActivity(MarksActivity.class, report).setup().get();
        // The four marks of the data file that can be given, in its order.
        RadioGroup group = (RadioGroup) marks.findViewById(R.id.marks_group);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            names.add(((TextView) group.getChildAt(i).findViewById(R.id.mark_label)).getText().toString());
        }
        assertEquals(Arrays.asList("Fraud", "Telemarketing", "Harassment", "Delivery"), names);

        ((LinearLayout) group.getChildAt(1)).findViewById(R.id.mark_label).performClick();
        marks.findViewById(R.id.btn_mark_commit).performClick();
        Loaders.await(() -> activity.getString(R.string.mark_has_reported).equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = servers.received("/api/mark/submit").get(0);
        assertEquals("telemarketing", sent.get("marktypes"));
        assertEquals(UNKNOWN_MISSED, sent.get("phone"));
        assertTrue(marks.isFinishing());
    }

    @Test
    public void registrationIsRefusedAndTheTrialStaysInForce() throws Exception {
        // The licence is checked three seconds after the start, which asks for a registration.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Loaders.await(() -> !servers.received("/registration.php").isEmpty() && TrialManager.getState() == 3);
        assertEquals(activity.getPackageName(), servers.received("/registration.php").get(0).get("p"));
    }

    @Test
    public void aResumeHalfADayAfterTheLastSaleCheckTakesTheServersSale() throws Exception {
        AppSettings.setLastSyncTime(DateUtils.now() - 13 * 60 * 60 * 1000L);
        controller.pause().resume();
        Loaders.await(() -> AppSettings.getSaleFlags() == 30 && !servers.received("/sales.php").isEmpty());
        assertEquals(activity.getPackageName(), servers.received("/sales.php").get(0).get("p"));
    }
}
