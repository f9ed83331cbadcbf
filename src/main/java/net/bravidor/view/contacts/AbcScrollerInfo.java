/*
 * Draws a bubble image centered in the view with a text line laid over it. Callers change the text
 * through setText, which triggers a repaint.
 */
package net.bravidor.view.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.contact.TextStyle;
import net.bravidor.util.CanvasHelper;

import bravidor.xphonefree.R;

// A special view that draws the scroller info bubble with the given text.
final class AbcScrollerInfo extends View {
    final ContactListView owner;
    String text = "";
    public AbcScrollerInfo(ContactListView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    /**
     * Stores the text and calls invalidate so the next onDraw shows it. The field starts as an
     * empty string rather than null.
     */
    public void setText(String s) {
        text = s;
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas){
        // The image is drawn before the text so the text lands on top. Shifting right by one
        // halves the width and the height, which gives the view's center.
        CanvasHelper.drawResource(canvas, R.drawable.list_scroller_abc_info, 12, getWidth() >> 1, getHeight() >> 1);
        CanvasHelper.drawText(canvas, text, 0, 0, getWidth(), getHeight(), 12, TextStyle.SCROLLER_ABC_INFO, R.array.text_scroller_abc_info);
    }
}
