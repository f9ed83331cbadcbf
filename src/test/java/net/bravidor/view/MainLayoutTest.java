package net.bravidor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import net.bravidor.XPhoneApp;
import net.bravidor.contact.MainController;
import net.bravidor.contact.MainTab;
import net.bravidor.view.panel.PanelIconView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = XPhoneApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainLayoutTest {

    private static <T extends View> T child(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++)
            if (type.isInstance(parent.getChildAt(i))) return type.cast(parent.getChildAt(i));
        return null;
    }

    private static void show(MainLayout main) {
        shadowOf(Looper.getMainLooper()).idle();
        main.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        main.layout(0, 0, 480, 800);
    }

    @Test
    public void theBottomPanelSwitchesTheTabAndTheLayoutShowsItsView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainLayout main = new MainLayout(activity);
        activity.setContentView(main);
        MainController.setTab(MainTab.PHONEPAD);
        show(main);
        assertTrue(child(main, PhonepadContainer.class) != null);
        assertEquals(null, child(main, ScrollPosition.class));

        // The left button of the bottom panel leads from the phone pad to the contacts.
        BottomPanelView panel = child(main, BottomPanelView.class);
        child(panel, PanelIconView.class).performClick();
        show(main);
        assertEquals(MainTab.CONTACTS, MainController.getTab());
        assertTrue(child(main, ContactListView.class) != null);
        assertEquals(null, child(main, PhonepadContainer.class));

        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        main.draw(new Canvas(bitmap));
        assertNotEquals(0, bitmap.getPixel(240, 790));
        assertFalse(bitmap.sameAs(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }
}
