package net.bravidor.module.contacts.contact.library.touch;

/**
 * A row that shows when an ItemTouchCallback drags it.
 */
public interface SelectableViewHolder {
    void setSelectedBackground();

    void clearBackground();
}
