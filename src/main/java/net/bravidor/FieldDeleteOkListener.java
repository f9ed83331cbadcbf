/*
 * Acts on confirm only when the details panel shows the INFORMATION page. It looks up the field
 * chosen in the options menu, given as a field type and index pair, on the shown contact. That
 * entry is then passed to ContactActions.editDataItem.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.util.Pair;

import net.bravidor.contact.ContactActions;
import net.bravidor.contact.DetailsPage;
import net.bravidor.contact.FieldType;
import net.bravidor.contact.MainController;
import net.bravidor.view.details.DetailsView;

class FieldDeleteOkListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    FieldDeleteOkListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (MainController.getDetailsPanel().getPage() == DetailsPage.INFORMATION) {
            Pair pair = DetailsView.getOptionsMenuContactData();
            // A null pair means no field was chosen, and the click then does nothing.
            if (pair != null) {
                ContactActions.editDataItem(ContactActions.getFieldEntry(MainController.getDetailsPanel().getContact(), (FieldType) pair.first, ((Integer) pair.second).intValue()));
                return;
            }
        }
    }
}
