package net.bravidor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import net.bravidor.XPhoneApp;
import net.bravidor.contact.FavoritesGroup;
import net.bravidor.contact.FavoritesManager;
import net.bravidor.contact.MainController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = XPhoneApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrollPositionTest {
    private static final int WIDTH = 300;

    private ScrollPosition showGroups(int count) {
        FavoritesManager groups = MainController.getGroupManager();
        groups.resetGroups();
        for (int i = 1; i < count; i++) groups.addGroup(new FavoritesGroup(groups));
        groups.selectGroup(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollPosition view = new ScrollPosition(activity);
        view.setListening(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, 500);
        return view;
    }

    /** Moves the finger from fromX to toX in the given time, then lets the scroll settle. */
    private static void swipe(View view, float fromX, float toX, long millis) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (int i = 1; i <= 4; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 4, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, toX, 100, 0));
        // The scroll animates by the wall clock for 300 ms.
        for (int i = 0; i < 30; i++) {
            try { Thread.sleep(15); } catch (InterruptedException e) { throw new AssertionError(e); }
            ShadowLooper.idleMainLooper(15, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void aFastSwipeShowsTheNextGroupAndThePagesWrapAround() {
        ScrollPosition view = showGroups(3);
        FavoritesManager groups = MainController.getGroupManager();

        swipe(view, 250, 150, 40);
        assertEquals(1, groups.getCurrentGroupIndex());
        assertEquals(1f / 3, view.getPositionRelative(), 0.001f);

        swipe(view, 250, 150, 40);
        swipe(view, 250, 150, 40);
        assertEquals(0, groups.getCurrentGroupIndex());
        assertEquals(0f, view.getPositionRelative(), 0.001f);

        swipe(view, 150, 250, 40);
        assertEquals(2, groups.getCurrentGroupIndex());
    }

    @Test
    public void aSlowShortDragReturnsToThePage() {
        ScrollPosition view = showGroups(3);
        swipe(view, 200, 120, 2000);
        assertEquals(0, MainController.getGroupManager().getCurrentGroupIndex());
        assertEquals(0f, view.getPositionRelative(), 0.001f);
        assertTrue(view.isEdgeFadeEnabled());
    }

    @Test
    public void oneGroupStaysCentredAndDoesNotBlendTheWallpaperEnds() {
        ScrollPosition view = showGroups(1);
        swipe(view, 250, 50, 40);
        assertEquals(0.5f, view.getPositionRelative(), 0.001f);
        assertFalse(view.isEdgeFadeEnabled());
    }
}
