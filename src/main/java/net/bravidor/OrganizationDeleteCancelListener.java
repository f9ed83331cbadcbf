package net.bravidor;

/**
 * Dialog button that drops the item held in pendingOrganization without acting on it.
 */
class OrganizationDeleteCancelListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    OrganizationDeleteCancelListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        // Clearing the field means no later dialog can act on the stale item.
        activity.pendingOrganization = null;
    }
}
