package net.bravidor.view.contacts;

import android.graphics.Bitmap;

import net.bravidor.contact.ContactFieldType;

/**
 * One list row holding a photo, title, subtitle and contact field. The owning list is fixed once
 * it is built.
 */
class ListItem {
    public Bitmap photo;
    public String title;
    public String subtitle;
    public ContactFieldType contact;
    final ContactSearchDisplayList owner;

    public ListItem(ContactSearchDisplayList list, String name, String text, ContactFieldType searchField, Bitmap bitmap) {
        this.owner = list;
        title = name;
        subtitle = text;
        contact = searchField;
        photo = bitmap;
    }
}
