package net.bravidor.module.calllogs.t9;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.bravidor.utils.SearchInput;

/**
 * The phone pad of the call log page: twelve keys that type into the page's dial input at its
 * cursor. A long press on 0 types '+'. In the call log (show type 0) the keys show their letters
 * for T9 search; in speed dial (show type 1) only the digits.
 */
public class T9View extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};
    private static final String[] LETTERS = {"", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", "", "+", ""};

    private final Button[] buttons = new Button[KEYS.length];
    private T9Input input;

    public T9View(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            Button button = new Button(context);
            button.setTag(KEYS[i]);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(this);
            button.setOnLongClickListener(this);
            buttons[i] = button;
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setShowType(0);
    }

    public void setT9EditText(T9Input input) {
        this.input = input;
    }

    /** 0 shows each key's letters beside its digit, 1 the digits alone. */
    public void setShowType(int type) {
        for (int i = 0; i < KEYS.length; i++) {
            buttons[i].setText(type == 0 && LETTERS[i].length() > 0 ? KEYS[i] + " " + LETTERS[i] : KEYS[i]);
        }
    }

    /** Lets go of the input, so that keys type nowhere. */
    public void release(boolean detach) {
        if (detach) {
            input = null;
        }
    }

    @Override
    public void onClick(View v) {
        type((String) v.getTag());
    }

    @Override
    public boolean onLongClick(View v) {
        if ("0".equals(v.getTag())) {
            type("+");
            return true;
        }
        return false;
    }

    private void type(String key) {
        if (input == null) {
            return;
        }
        String text = SearchInput.getInstance().getInput();
        int position = input.getCursorPosition();
        if (position < 0 || position > text.length()) {
            position = text.length();
        }
        String newText = text.substring(0, position) + key + text.substring(position);
        SearchInput.getInstance().setInput(newText);
        input.onInputChanged(newText, newText.length());
    }
}
