package net.bravidor;

/**
 * Confirm button for deleting the item held in pendingOrganization.
 */
class OrganizationDeleteOkListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    OrganizationDeleteOkListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(android.content.DialogInterface dialog, int which) {
        net.bravidor.contact.MainController.getContactList().deleteOrganization(this.activity.pendingOrganization);
        // Cleared only after the delete, so the delete call still sees the item.
        this.activity.pendingOrganization = null;
    }
}
