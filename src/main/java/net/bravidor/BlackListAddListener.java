/*
 * Adds the number typed in the dialog's field to the blacklist and clears the field. When the
 * field is null or empty it shows a long toast and adds nothing.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import bravidor.xphonefree.R;

import net.bravidor.ui.ToastUtils;
import net.bravidor.contact.MainController;

class BlackListAddListener implements DialogInterface.OnClickListener {
    final PrefsBlackListActivity activity;
    final EditText editText;

    BlackListAddListener(PrefsBlackListActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only zero length counts as empty here; whitespace-only input is not trimmed and passes
        // through.
        if (this.editText.getText() == null || this.editText.getText().toString().length() <= 0) {
            ToastUtils.showLong(this.activity, R.string.phone_num_empty);
            return;
        }
        String number = this.editText.getText().toString();
        MainController.getBlacklist().add(number);
        Toast.makeText(this.activity, R.string.message_add_blacklist, Toast.LENGTH_SHORT).show();
        this.editText.setText("");
    }
}
