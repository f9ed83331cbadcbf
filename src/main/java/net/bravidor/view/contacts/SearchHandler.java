/*
 * Receives the debounced message posted by SearchEditText and logs the contact list's current
 * search text as an analytics input event; the message's content is ignored.
 */
package net.bravidor.view.contacts;

import android.os.Handler;
import android.os.Message;

import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.contact.MainController;

class SearchHandler extends Handler {
    final SearchPanel owner;

    SearchHandler(SearchPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        AnalyticsTracker.getInstance().sendEvent("search box-contacts", "action_input"
                , MainController.getContactList().getSearchText(false));
        super.handleMessage(msg);
    }
}
