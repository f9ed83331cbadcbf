package net.bravidor.view.details;

/**
 * Package-private; only net.bravidor.view.details can refer to it.
 */
enum DetailsMode {
    CONTACT,
    HISTORY
}
