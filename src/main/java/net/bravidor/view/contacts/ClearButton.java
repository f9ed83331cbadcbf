/*
 * A SearchButton drawn with the CLEAR icon pair that keeps its panel and ignores any touch
 * listener given to it.
 */
package net.bravidor.view.contacts;

import android.content.Context;
import android.view.View;

class ClearButton extends SearchButton {
    final SearchPanel owner;

    ClearButton(SearchPanel panel, Context context, PanelMode type) {
        super(context, type);
        owner = panel;
    }

    /**
     * The empty body drops every touch listener, while click listeners set through
     * setOnClickListener still work.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener anvocat) {
    }
}
