/*
 * Confirms deletion of calls from the phone pad's call history. In selection mode it deletes every
 * selected entry and then leaves selection mode. Otherwise it deletes the calls of the history
 * group the options menu was opened on.
 */
package net.bravidor;

class CallGroupDeleteOkListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    CallGroupDeleteOkListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(android.content.DialogInterface dialog, int which) {
        if (!net.bravidor.contact.MainController.getPhonePad().isSelectionMode()) {
            net.bravidor.contact.HistoryGroup historyData = net.bravidor.view.phonepad.PhonepadListView.getOptionsMenuHistoryData();
            // With no options-menu history group there is nothing to delete, so the click does
            // nothing.
            if (historyData != null) {
                net.bravidor.contact.ContactActions.deleteCalls(historyData.toSet());
            }
        } else {
            net.bravidor.contact.ContactActions.deleteCalls(net.bravidor.contact.MainController.getPhonePad().getSelectedSet());
            net.bravidor.contact.MainController.getPhonePad().setSelectionMode(false, true);
        }
    }
}
