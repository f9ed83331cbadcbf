/*
 * A View that paints one string over a background drawable. setLetter replaces the text and calls
 * invalidate. onDraw then paints the drawable at the view centre and the text across the full
 * bounds.
 */
package net.bravidor.view.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.data.Settings.Font;
import net.bravidor.engine.DrawHelper;

import bravidor.xphonefree.R;

/**Всплывающая при прокрутке плашка*/
final class QuickABCView extends View {
        /**
         * Starts empty, so the first draw has a non-null string before any setLetter call.
         */
        String text = "";
        public QuickABCView(Context ctx) {
            super(ctx);
        }
        public void setLetter(String s) {
            text = s;
            invalidate();
        }
        @Override
        protected void onDraw(Canvas canvas) {
            DrawHelper.drawDrawable(canvas,R.drawable.list_scroller_abc_info,12,getWidth() >> 1,getHeight() >> 1);
            // The text box spans from (0, 0) to the full width and height, and the font and style
            // array come from fixed resources.
            DrawHelper.drawText(canvas,text,0,0,getWidth(),getHeight(),12,Font.SCROLLER_ABC_INFO,R.array.text_scroller_abc_info);
        }
    }
