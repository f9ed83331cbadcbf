/*
 * After each edit of a phone-format field, checks the last character and removes it unless it is a
 * digit, a space or one of # * , ; + - ( ).
 */
package net.bravidor;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class FormatTextWatcher implements TextWatcher {
    final PreferencesPhoneFormatActivity activity;
    final EditText editText;
    private int selectionEnd;
    private int selectionStart;

    FormatTextWatcher(PreferencesPhoneFormatActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        this.selectionStart = this.editText.getSelectionStart();
        this.selectionEnd = this.editText.getSelectionEnd();
        String str = text.toString();
        // Only the final character is tested; characters before it are left as they are.
        if (str.length() != 0) {
            // drop the last character if it is not allowed in a phone format
            if (!"#*,;+-() 1234567890".contains(String.valueOf(str.charAt(str.length() - 1)))) {
                text.delete(this.selectionStart - 1, this.selectionEnd);
                // The cursor position read before the change is held in i and restored after
                // setText, which otherwise moves the cursor.
                int i = this.selectionStart;
                this.editText.setText(str.substring(0, str.length() - 1));
                this.editText.setSelection(i);
            }
        }
    }
}
