package net.bravidor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import net.bravidor.XPhoneApp;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.PrefKey;
import net.bravidor.util.ListItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
        ListItem2 row = null;
        for (ListItem2 item : list.getItems())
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
}
