package net.bravidor.module.contacts.contact.library;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Sets a view's background drawable.
 */
class ViewBackgrounds {
    static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
