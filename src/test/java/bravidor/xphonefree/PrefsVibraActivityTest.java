package bravidor.xphonefree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;

import net.bravidor.contact.ActionSetting;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.PrefKey;
import net.bravidor.prefs.PreferenceRows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The vibration screen shows the stored switches and stores what its boxes change. */
@RunWith(RobolectricTestRunner.class)
public class PrefsVibraActivityTest {

    @After
    public void restore() {
        AppSettings.setPrefEnabled(PrefKey.VIBRATION, true);
        AppSettings.setVibraEnabled(ActionSetting.GROUP_SELECT, false);
    }

    private static CheckBoxPreference box(PrefsVibraActivity activity, String key) {
        return (CheckBoxPreference) activity.findPreference(key);
    }

    @Test
    public void boxesStoreTheSwitchesThatTheViewsReadBack() {
        PrefsVibraActivity activity = Robolectric.buildActivity(PrefsVibraActivity.class).setup().get();
        assertTrue(box(activity, "prefs_vibra_all").isChecked());
        assertTrue(box(activity, "prefs_vibra_contact_action").isChecked());
        assertFalse(box(activity, "prefs_vibra_group_select").isChecked());

        PreferenceRows.tap(activity, "prefs_vibra_group_select");
        assertTrue(AppSettings.isVibraEnabled(ActionSetting.GROUP_SELECT));
        PreferenceRows.tap(activity, "prefs_vibra_all");
        assertFalse(AppSettings.isEnabled(PrefKey.VIBRATION));
        assertFalse(AppSettings.isVibraEnabled(ActionSetting.GROUP_SELECT));

        // Opened again, the screen shows each action's own switch, greyed while vibration is off.
        activity = Robolectric.buildActivity(PrefsVibraActivity.class).setup().get();
        assertFalse(box(activity, "prefs_vibra_all").isChecked());
        assertTrue(box(activity, "prefs_vibra_group_select").isChecked());
        assertFalse(box(activity, "prefs_vibra_group_select").isEnabled());
        PreferenceRows.tap(activity, "prefs_vibra_all");
        assertTrue(box(activity, "prefs_vibra_group_select").isEnabled());
        assertTrue(AppSettings.isVibraEnabled(ActionSetting.GROUP_SELECT));
        assertFalse(AppSettings.isVibraEnabled(ActionSetting.PANEL_MAIN));
    }
}
