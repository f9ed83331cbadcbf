package net.bravidor.module.contacts.contact.detail.callhistory;

import java.util.ArrayList;

import net.bravidor.util.CallEntry;

/**
 * The call history page of the details screen as its presenter fills it.
 */
public interface CallHistoryView {
    void showCallLogs(ArrayList<CallEntry> calls);
}
