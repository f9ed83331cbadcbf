package net.bravidor.view.contacts;

import android.graphics.Bitmap;

import net.bravidor.contact.ContactFieldType;

/**
 * One list row holding a photo, title, subtitle and icon. The owning list is fixed once
 * it is built.
 */
class RowContent {
    public Bitmap bitmap;
    public String title;
    public String value;
    public ContactFieldType icon;
    final ContactSearchDisplayList owner;

    public RowContent(ContactSearchDisplayList list, String name, String text, ContactFieldType icon, Bitmap bitmap) {
        this.owner = list;
        title = name;
        value = text;
        this.icon = icon;
        this.bitmap = bitmap;
    }
}
