// Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), which no registry serves:
// one button of a swipe menu, a width in pixels and an optional icon.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    int width;
    Drawable icon;

    public SwipeMenuItem(Context context) {
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
