/*
 * Holds one ContactRepository, created when this class is initialized.
 */
package net.bravidor.calllog;

class ContactsHolder {
    static ContactRepository m_pInstance;
    static {
        m_pInstance = new ContactRepository();
    }
}
