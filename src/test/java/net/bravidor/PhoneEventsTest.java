package net.bravidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hostproviders.HostProviders;
import net.bravidor.analytics.PrefsHelper;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.calllog.Loaders;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.PrefKey;

/** Phone-state broadcasts, the missed-calls actions and the resident service. */
@RunWith(RobolectricTestRunner.class)
public class PhoneEventsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HostProviders.install(app, null);
    }

    private void phoneState(String state) {
        new XPhoneReceiverPhoneStates().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "2025550111"));
    }

    @Test
    public void onlyAnUnansweredRingCountsAsMissed() {
        int before = PrefsHelper.getInt(app, "icon_call_num", 0);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(before + 1, PrefsHelper.getInt(app, "icon_call_num", 0));
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(before + 1, PrefsHelper.getInt(app, "icon_call_num", 0));
    }

    private void missedCall(String number, long date) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        call.put(CallLog.Calls.DATE, date);
        call.put(CallLog.Calls.NEW, 1);
        call.put(CallLog.Calls.IS_READ, 0);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
    }

    @Test
    public void dismissingTheMissedCallsNotificationMarksThemRead() {
        missedCall("2025550111", System.currentTimeMillis());
        assertTrue(MissedCallNotifier.hasMissedCalls());
        new XPhoneNotificationReceiver().onReceive(app, new Intent("net.bravidor.NOTIFICATION_MISSED_CALLS_DELETED"));
        assertFalse(MissedCallNotifier.hasMissedCalls());
    }

    @Test
    public void missedCallNotificationNamesTheCallerAndCountsTheCalls() throws Exception {
        Loaders.install();
        ContactRepository.getInstance().startLoading();
        Loaders.await(ContactRepository.getInstance()::isReady);
        MissedCallNotifier.updateLastCheck();
        long now = System.currentTimeMillis() + 1000;
        missedCall("+12025550100", now);
        MissedCallNotifier.showNotification();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(MissedCallNotifier.notificationTag, MissedCallNotifier.notificationId);
        assertEquals("Missed call", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().replaceAll("\\D", "").endsWith("2025550100"));
        // A newer call of a contact names the contact over the count of both.
        missedCall("+12025550156", now + 1000);
        MissedCallNotifier.showNotification();
        shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(MissedCallNotifier.notificationTag, MissedCallNotifier.notificationId);
        assertEquals("Missed calls", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Mei Lindqvist", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(2, shown.number);
    }

    @Test
    public void keepInMemoryRunsTheService() {
        AppSettings.setPrefEnabled(PrefKey.KEEP_IN_MEMORY, true);
        XPhoneApp.updateServiceState(false);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(XPhoneService.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("msg", -1));
        AppSettings.setPrefEnabled(PrefKey.KEEP_IN_MEMORY, false);
        XPhoneApp.updateServiceState(false);
        assertEquals(XPhoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void subscriptionChangeKeepsThePreviousOne() {
        long current = XPhoneApp.currentSubscription;
        new SubscriptionReceiver().onReceive(app, new Intent().putExtra("subscription", (int) current + 1));
        assertEquals(current + 1, XPhoneApp.currentSubscription);
        assertEquals(current, XPhoneApp.previousSubscription);
    }
}
