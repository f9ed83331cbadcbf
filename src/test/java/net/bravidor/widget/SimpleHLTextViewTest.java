package net.bravidor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleHLTextViewTest {

    private static String highlighted(SimpleHLTextView view) {
        Spanned text = (Spanned) view.layout.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        return text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString();
    }

    @Test
    public void theMatchStaysHighlightedAndInSightWhenTheTextIsCut() {
        SimpleHLTextView view = new SimpleHLTextView(RuntimeEnvironment.getApplication());
        String name = "Johnathan Bartholomew Wilkinson-Smithson Jr";
        int match = name.indexOf("Smi");

        view.setText(name, 20f);
        view.setHighlights(new int[] { match, match + 3 }, Color.RED);
        view.measure(MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(name, view.layout.getText().toString());
        assertEquals("Smi", highlighted(view));
        assertTrue(view.getMeasuredHeight() > 0);

        // Too narrow for the text before the match: the label starts two characters before it,
        // both when the same text is measured again and when it is set again.
        int narrow = (int) view.paint.measureText(name.substring(0, 16));
        view.measure(MeasureSpec.makeMeasureSpec(narrow, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertTrue(view.layout.getText().toString(), view.layout.getText().toString().startsWith("...n-Smi"));
        view.setText(name, 20f);
        view.setHighlights(new int[] { match, match + 3 }, Color.RED);
        view.measure(MeasureSpec.makeMeasureSpec(narrow, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertTrue(view.layout.getText().toString(), view.layout.getText().toString().startsWith("...n-Smi"));
        assertEquals("Smi", highlighted(view));
    }
}
