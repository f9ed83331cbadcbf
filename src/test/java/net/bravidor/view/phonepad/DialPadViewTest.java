package net.bravidor.view.phonepad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import bravidor.xphonefree.R;

import net.bravidor.XPhoneApp;
import net.bravidor.contact.MainController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = XPhoneApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialPadViewTest {

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String digits() {
        return MainController.getPhonePad().getFormattedDigits(false);
    }

    @Test
    public void keysTypeDigitsAndTheHeadersButtonDeletesThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialPadView pad = new DialPadView(activity);
        activity.setContentView(pad);
        pad.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 480, 800);
        MainController.getPhonePad().setDigits(null, false);

        tap(pad.findViewById(R.id.id_btn_5));
        tap(pad.findViewById(R.id.id_btn_0));
        tap(pad.findViewById(R.id.id_btn_h));
        assertEquals("50#", digits());

        ClearButton clear = null;
        PhonePadHeader header = (PhonePadHeader) pad.getChildAt(0);
        for (int i = 0; i < header.getChildCount(); i++)
            if (header.getChildAt(i) instanceof ClearButton) clear = (ClearButton) header.getChildAt(i);
        clear.performClick();
        assertEquals("50", digits());
        clear.performLongClick();
        assertEquals("", digits());
    }
}
