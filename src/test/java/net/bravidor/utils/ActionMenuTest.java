package net.bravidor.utils;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import net.bravidor.contact.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rows that a menu offers follow its entry. */
@RunWith(RobolectricTestRunner.class)
public class ActionMenuTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static int[] actions(ActionMenu menu) {
        int[] result = new int[menu.getItems().length];
        for (int i = 0; i < result.length; i++) {
            result[i] = menu.getAction(i);
        }
        return result;
    }

    @Test
    public void formatMenuOffersOnlyMovesThatStayInTheList() {
        ArrayList<String> kept = AppSettings.getPhoneFormats();
        try {
            checkFormatMenus();
        } finally {
            AppSettings.setPhoneFormats(kept);
        }
    }

    private void checkFormatMenus() {
        AppSettings.setPhoneFormats(new ArrayList<>(Arrays.asList("+# ###", "## ##", "###")));
        assertArrayEquals(new int[]{31, 30, 32, 34}, actions(ActionMenu.create(0, context, false)));
        assertArrayEquals(new int[]{31, 30, 32, 33, 34}, actions(ActionMenu.create(1, context, false)));
        assertArrayEquals(new int[]{31, 30, 32, 33}, actions(ActionMenu.create(2, context, true)));

        AppSettings.setPhoneFormats(new ArrayList<>(Arrays.asList("###")));
        assertArrayEquals(new int[]{31, 30}, actions(ActionMenu.create(0, context, true)));
    }
}
