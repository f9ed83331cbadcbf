package net.bravidor;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Opens the phone picker from the add dialog. The dialog is removed first, so that it is built
 * again with the picked number when onActivityResult gets request 10001.
 */
class BlackListPickContactListener implements View.OnClickListener {
    final PrefsBlackListActivity activity;

    BlackListPickContactListener(PrefsBlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.removeDialog(100);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        this.activity.startActivityForResult(intent, 10001);
    }
}
