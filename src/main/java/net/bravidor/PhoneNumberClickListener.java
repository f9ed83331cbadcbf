/*
 * Same call flow as PhoneNumberCallClickListener, but for a plain view click. The clicked view
 * itself must be a ContactListItemView, or the cast throws.
 */
package net.bravidor;

import android.view.View;

import net.bravidor.contact.ContactActions;

class PhoneNumberClickListener implements View.OnClickListener {
    final XPhoneActivity activity;

    PhoneNumberClickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String number = ((ContactListItemView) view).getPhoneNumber();
        ContactActions.callWithSimAndSource(activity, number, ContactActions.getSimAndNumber().first, null);
        activity.removeDialog(53);
    }
}
