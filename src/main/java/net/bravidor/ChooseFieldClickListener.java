package net.bravidor;

import android.view.View;
import android.widget.CheckBox;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ContactActions;
import net.bravidor.util.DataKind;
import net.bravidor.calllog.ContactRepository;

class ChooseFieldClickListener implements View.OnClickListener {
    final CheckBox checkBox;
    final XPhoneActivity activity;

    ChooseFieldClickListener(XPhoneActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        ContactListItemView contactlistitemview = (ContactListItemView) view;
        // Phone fields call or send directly; every other field kind goes through performAction
        // with the matching detail field.
        if (contactlistitemview.getField() == DataKind.PHONE) {
            String s = contactlistitemview.getPhoneNumber();
            // The tapped number becomes primary only when a contact is pending, the box is
            // checked, and that number is not already primary under the current mode.
            if (activity.pendingContact != null && checkBox.isChecked() && activity.pendingContact.findPhoneIndex(AppSettings.getPrimaryPhoneMode()) != contactlistitemview.getFieldIndex()) {
                ContactRepository.setPrimaryData(activity.pendingContact, DataKind.PHONE, contactlistitemview.getFieldIndex(), null, Boolean.valueOf(true));
            }
            ContactActions.handleNumberAction(activity, s, activity.pendingAction, activity.pendingSecondaryAction, null);
        } else {
            ContactActions.performAction(activity.pendingContact, activity, activity.pendingAction, activity.pendingSecondaryAction, ContactActions.toDetailField(contactlistitemview.getField()), contactlistitemview.getFieldIndex(), null);
        }
        // Dialog 52 is removed after either path.
        activity.removeDialog(52);
    }
}
