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
        ContactListItemView itemView = (ContactListItemView) view;
        // Phone fields call or send directly; every other field kind goes through performAction
        // with the matching detail field.
        if (itemView.getField() == DataKind.PHONE) {
            String number = itemView.getPhoneNumber();
            // The tapped number becomes primary only when a contact is pending, the box is
            // checked, and that number is not already primary under the current mode.
            if (activity.pendingContact != null && checkBox.isChecked() && activity.pendingContact.findPhoneIndex(AppSettings.getPrimaryPhoneMode()) != itemView.getFieldIndex()) {
                ContactRepository.setPrimaryData(activity.pendingContact, DataKind.PHONE, itemView.getFieldIndex(), null, Boolean.valueOf(true));
            }
            ContactActions.handleNumberAction(activity, number, activity.pendingAction, activity.pendingSecondaryAction, null);
        } else {
            ContactActions.performAction(activity.pendingContact, activity, activity.pendingAction, activity.pendingSecondaryAction, ContactActions.toDetailField(itemView.getField()), itemView.getFieldIndex(), null);
        }
        // Dialog 52 is removed after either path.
        activity.removeDialog(52);
    }
}
