/*
 * A TextView that always reports itself as focused. A marquee ellipsize therefore keeps scrolling
 * even though the overlay window never takes focus.
 */
package net.bravidor.geocoder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomMarqueeTextView extends TextView {

    
    public CustomMarqueeTextView(final Context context) {
        super(context);
    }

    public CustomMarqueeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMarqueeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public boolean isFocused() {
    	return true;
    }
}
