package net.bravidor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemBarTintTest {

    @Test
    public void translucentStatusBarGetsATintViewOfItsHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();

        SystemBarTint tint = new SystemBarTint(activity);

        assertEquals(children + 1, decor.getChildCount());
        View statusView = decor.getChildAt(children);
        int height = tint.getConfig().getStatusBarHeight();
        assertTrue(height > 0);
        assertEquals(height, statusView.getLayoutParams().height);
        assertEquals(View.GONE, statusView.getVisibility());

        tint.setStatusBarVisible(true);
        tint.setStatusBarColor(Color.RED);
        assertEquals(View.VISIBLE, statusView.getVisibility());
        assertEquals(Color.RED, ((ColorDrawable) statusView.getBackground()).getColor());
    }

    @Test
    public void opaqueBarsGetNoTintView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();

        SystemBarTint tint = new SystemBarTint(activity);
        tint.setStatusBarVisible(true);

        assertEquals(children, decor.getChildCount());
    }
}
