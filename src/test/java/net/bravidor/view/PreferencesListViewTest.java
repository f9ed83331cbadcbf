package net.bravidor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import net.bravidor.PreferencesDualSIMActivity;
import net.bravidor.PreferencesDualSIMContactsActivity;
import net.bravidor.PreferencesDualSIMMasksActivity;
import net.bravidor.XPhoneApp;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.PrefKey;
import net.bravidor.start.AppStart;
import net.bravidor.util.BaseListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = XPhoneApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferencesListViewTest {

    @Test
    public void aTapOnARowTogglesItsSetting() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferencesListView list = new PreferencesListView(activity, ScreenType.PHONE);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        BaseListItem row = null;
        for (BaseListItem item : list.getItems())
            if (item.getType() == SettingsItem.PHONE_HISTORY_24_HOUR_FORMAT) row = item;
        boolean before = AppSettings.isEnabled(PrefKey.HISTORY_24_HOUR_FORMAT);

        // A press on the row, then a single tap: the calls the list's touch handling makes.
        int index = list.getItems().indexOf(row);
        assertTrue(list.onItemAction(index, 200, row.getHeight() / 2));
        list.onToggle(false);

        assertEquals(!before, AppSettings.isEnabled(PrefKey.HISTORY_24_HOUR_FORMAT));

        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(bitmap));
        assertFalse(bitmap.sameAs(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    /** A finger put down on the row of this type at x and lifted at once, as the list's touch handling takes it. */
    private static void touch(PreferencesListView list, SettingsItem type, int x) {
        for (BaseListItem item : list.getItems()) {
            if (item.getType() == type) {
                float y = item.getTop() - list.getPosition() + item.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
    }

    @Test
    public void dualSimRulesSwitchOnByTheirCheckboxesAndTheirRowsThenOpenTheirScreens() {
        DualSimSettings.setDualSimActive(true);
        PreferencesDualSIMActivity activity = Robolectric.buildActivity(PreferencesDualSIMActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferencesListView list = AppStart.find(activity.getWindow().getDecorView(), PreferencesListView.class, -1);
        PrefKey[] rules = {PrefKey.DUAL_SIM_USE_ASSOC_CONTACTS, PrefKey.DUAL_SIM_USE_ASSOC_MASKS};
        SettingsItem[] rows = {SettingsItem.PHONE_DUAL_SIM_CONTACTS, SettingsItem.PHONE_DUAL_SIM_MASKS};
        Class<?>[] screens = {PreferencesDualSIMContactsActivity.class, PreferencesDualSIMMasksActivity.class};
        for (int i = 0; i < rules.length; i++) {
            // A new user's rules are on; a touch on the checkbox switches a rule off, the next one on.
            touch(list, rows[i], list.getWidth() - 1);
            assertFalse(AppSettings.isEnabled(rules[i]));
            touch(list, rows[i], list.getWidth() - 1);
            assertTrue(AppSettings.isEnabled(rules[i]));
            touch(list, rows[i], list.getWidth() / 2);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        DualSimSettings.setDualSimActive(false);
    }
}
