/*
 * Declares a bare ListView subclass with one protected constructor and no added behaviour.
 */
package net.bravidor.view.contacts;

import android.widget.ListView;

public class ContactsListViewNew extends ListView {

    protected ContactsListViewNew() {
        super(null);
    }
}
