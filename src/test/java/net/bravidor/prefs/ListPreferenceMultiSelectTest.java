package net.bravidor.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A list preference that keeps several entry values in one string. */
@RunWith(RobolectricTestRunner.class)
public class ListPreferenceMultiSelectTest {

    @Test
    public void storedValuesOpenCheckedAndCheckedValuesAreStoredTogether() {
        Context context = RuntimeEnvironment.getApplication();
        ListPreferenceMultiSelect preference = new ListPreferenceMultiSelect(context);
        preference.setEntries(new CharSequence[]{"Calls", "Messages", "Mail"});
        preference.setEntryValues(new CharSequence[]{"calls", "sms", "mail"});
        preference.setValue("calls,mail");
        preference.onPrepareDialogBuilder(new AlertDialog.Builder(context));
        assertArrayEquals(new boolean[]{true, false, true}, preference.checkedItems);
        preference.checkedItems[1] = true;
        preference.onDialogClosed(true);
        assertEquals("calls,sms,mail", preference.getValue());
    }
}
