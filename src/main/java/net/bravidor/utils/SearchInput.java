package net.bravidor.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import net.bravidor.util.T9Matcher;

/**
 * The dial input of the call log page, shared by the page, its keypad, its presenter and its
 * adapters: the text as typed and the number that it dials and searches.
 */
public class SearchInput {
    private static final SearchInput instance = new SearchInput();

    private EditText editText;
    private String input = "";

    public static SearchInput getInstance() {
        return instance;
    }

    /** Follows the text of the input field from now on. */
    public void bindEditText(EditText editText) {
        this.editText = editText;
        input = editText.getText().toString();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                input = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Sets the text, in the bound field too. */
    public void setInput(String text) {
        input = text == null ? "" : text;
        if (editText != null && !input.equals(editText.getText().toString())) {
            editText.setText(input);
        }
    }

    /** The text as shown. */
    public String getInput() {
        return input;
    }

    /** The dial characters of the text: the number that is dialled and searched for. */
    public String getText() {
        return T9Matcher.extractDialNumber(input);
    }

    /** The number in the format of the first number template that it fits. */
    public String getFormattedInput() {
        return T9Matcher.mapToCandidate(getText(), true, null);
    }
}
