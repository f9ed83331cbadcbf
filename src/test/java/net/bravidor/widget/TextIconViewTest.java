package net.bravidor.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextIconViewTest {

    @Test
    public void aRowBoundAgainWithoutItsIconOrMeasuredAtANewWidthTakesItsOwnHeight() {
        TextIconView view = new TextIconView(RuntimeEnvironment.getApplication());
        int any = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int wide = MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY);
        String name = "Johnathan Bartholomew Wilkinson";

        view.setContent(name, "", null, null, 20f);
        view.measure(wide, any);
        int line = view.getMeasuredHeight();

        view.setContent(name, "", Bitmap.createBitmap(10, line * 3, Bitmap.Config.ARGB_8888), null, 20f);
        view.measure(wide, any);
        assertEquals(line * 3, view.getMeasuredHeight());

        // The same view bound again for a row without icons.
        view.setContent(name, "", null, null, 20f);
        view.measure(wide, any);
        assertEquals(line, view.getMeasuredHeight());

        // Half the name's width wraps it onto a second line.
        view.measure(MeasureSpec.makeMeasureSpec((int) view.paint.measureText(name) / 2 + 60, MeasureSpec.EXACTLY), any);
        assertEquals(line * 2, view.getMeasuredHeight());
    }
}
