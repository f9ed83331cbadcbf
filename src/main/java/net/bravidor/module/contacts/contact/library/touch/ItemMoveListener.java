package net.bravidor.module.contacts.contact.library.touch;

/**
 * An adapter whose rows an ItemTouchCallback moves by dragging.
 */
public interface ItemMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemSelected(int position);
}
