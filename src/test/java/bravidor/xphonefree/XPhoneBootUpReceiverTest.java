package bravidor.xphonefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import net.bravidor.XPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The boot broadcast sets the half-hourly alarm that starts the service, unless its flag is off. */
@RunWith(RobolectricTestRunner.class)
public class XPhoneBootUpReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
    }

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootSetsTheAlarmThatStartsTheService() throws Exception {
        boot();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.getIntervalMs());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(XPhoneService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void switchedOffTheAlarmIsCancelledAndBootSetsNone() {
        XPhoneBootUpReceiver.setBootUpEnabled(app, true);
        XPhoneBootUpReceiver.setBootUpEnabled(app, false);
        assertNull(alarms().peekNextScheduledAlarm());
        boot();
        assertNull(alarms().peekNextScheduledAlarm());
    }
}
