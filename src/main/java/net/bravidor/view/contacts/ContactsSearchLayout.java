/*
 * Builds the search panel at the top of the contacts screen. In the normal layout a filter button
 * sits on the left, the edit box in the middle, and the clear and accounts buttons on the right.
 * In MAIN state with a group or account filter set, a title button replaces the search row. Typed
 * text is pushed to DataManager.getcD() as the search query, and refresh pulls the stored query
 * back into the box unless the user is typing. The filter and accounts buttons toggle the contacts
 * mode between NORMAL and their SELECT mode, and any focus change on the box returns it to NORMAL.
 * onDraw paints the panel background, the search field and, when the box is empty, a hint giving
 * the visible contact count.
 */
package net.bravidor.view.contacts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import net.bravidor.data.DataContacts$Mode;
import net.bravidor.data.DataManager;
import net.bravidor.data.DataManager$AState;
import net.bravidor.data.Settings;
import net.bravidor.data.Settings$Font;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AppHelper$ActivityListener;
import net.bravidor.engine.AppHelper$ActivityListener$AppEvent;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.TextColor;

import bravidor.xphonefree.R;

public class ContactsSearchLayout extends FrameLayout implements AppHelper$ActivityListener {

    /**
     * Only DataManager$AState.MAIN lets a set filter swap the search row for the title button.
     */
    private DataManager$AState activityState;
    private Rect bounds = new Rect();
    EditText editBox;
    private ContactsSearchLayoutButton filterButton;
    ContactsSearchLayoutButton clearButton;
    private ContactsSearchLayoutButton accountsButton;
    private ContactsSearchLayoutTitleButton titleButton;

    public ContactsSearchLayout(final Context context, final DataManager$AState state) {
        super(context);
        activityState = state;
        AppHelper.addActivityListener(this);
        setDrawingCacheEnabled(true);
        setWillNotDraw(false);

        addView(editBox = new EditText(context) {
            @Override
            public void onEditorAction(final int actionCode) {
                // Done and Search both hide the keyboard. The cast requires the view's context to
                // be an Activity.
                if (actionCode == EditorInfo.IME_ACTION_DONE || actionCode == EditorInfo.IME_ACTION_SEARCH) {
                    AppHelper.hideKeyboard((Activity) getContext());
                }
                super.onEditorAction(actionCode);
            }

            @Override
            protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
                // Runs on gaining and on losing focus: the panel redraws because its search
                // background depends on focus, and the mode goes back to NORMAL.
                ContactsSearchLayout.this.invalidate();
                DataManager.getcD().setMode(DataContacts$Mode.NORMAL, true);
                super.onFocusChanged(focused, direction, previouslyFocusedRect);
            }

            @Override
            public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Clearing focus runs onFocusChanged above. The key still goes on to super, so
                    // normal Back handling continues.
                    clearFocus();
                }
                return super.onKeyPreIme(keyCode, event);
            }

            @Override
            protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
                // clearButton is assigned only after this box exists, so text changes made during
                // construction neither set a query nor touch the buttons.
                if (clearButton != null) {
                    final String t = text.toString();
                    DataManager.getcD().setSearchQuery(t);
                    updateButtons();
                }
                super.onTextChanged(text, start, lengthBefore, lengthAfter);
            }
        });
        editBox.setBackgroundResource(0);
        editBox.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_CLASS_TEXT);
        // No full-screen extract editor, and the action key is Search.
        editBox.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        editBox.setLines(1);
        editBox.setGravity(Gravity.CENTER_VERTICAL);
        editBox.setIncludeFontPadding(false);
        editBox.setPadding(0, 0, 0, 0);

        filterButton = new ContactsSearchLayoutButton(context, ContactsSearchLayoutButton$Type.FILTER);
        addView(filterButton);
        addView(clearButton = new ContactsSearchLayoutButton(context, ContactsSearchLayoutButton$Type.CLEAR) {
            @Override
            public void setOnTouchListener(final OnTouchListener l) {
            } // touch listeners are ignored
        });
        accountsButton = new ContactsSearchLayoutButton(context, ContactsSearchLayoutButton$Type.ACCOUNTS);
        addView(accountsButton);
        titleButton = new ContactsSearchLayoutTitleButton(context);
        addView(titleButton);

        accountsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Toggles: SELECT_ACCOUNTS returns to NORMAL, and any other mode switches to
                // SELECT_ACCOUNTS.
                DataManager.getcD().setMode(
                        DataManager.getcD().getMode() == DataContacts$Mode.SELECT_ACCOUNTS ? DataContacts$Mode.NORMAL
                                : DataContacts$Mode.SELECT_ACCOUNTS, true);
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                DataManager.getcD().setMode(DataContacts$Mode.NORMAL, true);
                // Emptying the text runs onTextChanged, which stores an empty query and hides this
                // clear button.
                editBox.setText("");
            }
        });
        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Same toggle as the accounts button, but with SELECT_SEARCH.
                DataManager.getcD().setMode(
                        DataManager.getcD().getMode() == DataContacts$Mode.SELECT_SEARCH ? DataContacts$Mode.NORMAL
                                : DataContacts$Mode.SELECT_SEARCH, true);
            }
        });
        titleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Restores whatever mode the contacts data held before the current one.
                DataManager.getcD().setMode(DataManager.getcD().getPreviousMode(), true);
            }
        });
        // Moves the edit box to the end of the child order, so it is drawn after the buttons and
        // offered touches before them.
        bringChildToFront(editBox);
    }

    public static int getPanelHeight(final boolean usePadding) {
        // With padding, the shadow is removed: a 60-pixel panel image with a 6-pixel shadow gives
        // 54.
        return ResourcesManager.getHeight(R.drawable.contacts_panel) - (usePadding ? getShadowHeight() : 0);
    }

    final void updateButtons() {
        // Does nothing while hidden; setVisibility(VISIBLE) calls this again once shown.
        if (getVisibility() == VISIBLE) {
            if (activityState == DataManager$AState.MAIN
                    && (DataManager.getcD().getFilterGroup() != null || DataManager.getcD().getFilterAccount() != null)) {
                titleButton.setVisibility(VISIBLE);
                // The title button is laid out here rather than in onLayout. Its width is capped
                // at the accounts button's left edge, e.g. min(400, 320) = 320, so the two never
                // overlap.
                final int w = Math.min(titleButton.getButtonWidth(), accountsButton.getLeft());
                titleButton.layout(0, 0, w, getPanelHeight(true));
                titleButton.invalidate();
                clearButton.setVisibility(GONE);
                filterButton.setVisibility(GONE);
                editBox.setVisibility(GONE);
                accountsButton.setVisibility(VISIBLE);
            } else {
                // The clear button appears only while the box holds text.
                clearButton.setVisibility(TextUtils.isEmpty(editBox.getText()) ? GONE : VISIBLE);
                titleButton.setVisibility(GONE);
                filterButton.setVisibility(VISIBLE);
                editBox.setVisibility(VISIBLE);
                accountsButton.setVisibility(VISIBLE);
            }
        }
    }

    public static int getButtonPressColor() {
        return ResourcesManager.getIntResource(R.color.panel_press);
    }

    public static int getShadowHeight() {
        return ResourcesManager.getDimension(R.integer.top_panel_shadow);
    }

    public void focusEditBox() {
        editBox.requestFocus();
        // requestFocus also fires onFocusChanged, so opening the keyboard resets the mode to
        // NORMAL.
        DataManager.getInputMethodManager().showSoftInput(editBox, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onAppEvent(final AppHelper$ActivityListener$AppEvent event) {
    }

    @Override
    public void onThemeChanged(final boolean full) {
        destroyDrawingCache();
    }

    public void applyStyle() {
        editBox.setHintTextColor(ResourcesManager.getIntResource(R.color.panel_search_hint));
        editBox.setHighlightColor(ResourcesManager.getIntResource(R.color.panel_search_hint));
        editBox.setTextColor(ResourcesManager.getIntResource(R.color.panel_search_text));

        editBox.setTypeface(Settings.getFont(Settings$Font.EDITBOX).getTypeface());
        editBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, Settings.getFont(Settings$Font.EDITBOX).getTextSize());

        final int h = getPanelHeight(true);
        // The layout params take the clear-icon height while setHeight asks for the panel height.
        // onLayout sets the final bounds at the clear-icon height.
        editBox.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        editBox.getLayoutParams().height = getEditBoxHeight();
        editBox.setHeight(h);
    }

    public void refresh() {
        // The stored query is never written over text the user is editing. The equality check
        // avoids a setText that would fire onTextChanged and store the same query again.
        if (!editBox.isFocused() && !TextUtils.equals(DataManager.getcD().getSearchQuery(false), editBox.getText())) {
            editBox.setText(DataManager.getcD().getSearchQuery(false));
        }
        updateButtons();
        invalidate();
    }

    public int getEditBoxHeight() {
        // Matching the clear icon's height keeps the box and the clear button on the same row.
        return ResourcesManager.getHeight(R.drawable.contacts_panel_search_icon_clear_0);
    }

    @Override
    protected void onAttachedToWindow() {
        AppHelper.addActivityListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        AppHelper.removeActivityListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        DrawHelper.drawImageRepeat(canvas, R.drawable.contacts_panel, 0, 0, 0, getWidth(), 0);

        // A visible filter button means the search row is showing. Only then is the search field
        // drawn, in its focused or unfocused image.
        if (filterButton.getVisibility() == VISIBLE) {
            DrawHelper.drawImage(canvas, editBox.isFocused() ? R.drawable.contacts_panel_search_1 : R.drawable.contacts_panel_search_0,
                    0, 0, 0, getWidth() - accountsButton.getWidth());
            // Draw hint
            if (TextUtils.isEmpty(editBox.getText())) {
                // The hint is a format string filled with the number of currently visible
                // contacts.
                final String hint = String.format(AppHelper.getString(R.string.panel_contacts_search_hint_n), DataManager.getcD()
                        .getVisibleContacts().size());
                DrawHelper.drawText(canvas, hint, filterButton.getRight(), editBox.getTop(), getWidth() - accountsButton.getWidth(),
                        editBox.getBottom(), 24, Settings$Font.EDITBOX, new TextColor(
                                ResourcesManager.getIntResource(R.color.panel_search_hint)));
            }
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        final int w = right - left;
        // Height comes from the panel image rather than bottom - top.
        final int h = getPanelHeight(true);
        int nextPos = w;
        // Laid out from the right: with w 480, accounts 60, clear 40 and filter 50, accounts takes
        // 420 to 480, clear 380 to 420, and the edit box 50 to 380.
        accountsButton.layout(nextPos - accountsButton.getButtonWidth(), 0, nextPos, h);
        nextPos -= accountsButton.getButtonWidth();
        // Centres the box row in the search image: (50 - 30) / 2 = 10.
        final int top2 = (ResourcesManager.getHeight(R.drawable.contacts_panel_search_0) - getEditBoxHeight()) / 2;
        filterButton.layout(0, 0, filterButton.getButtonWidth(), h);
        clearButton.layout(nextPos - clearButton.getButtonWidth(), top2, nextPos, top2 + getEditBoxHeight());
        editBox.layout(filterButton.getRight(), top2, clearButton.getLeft(), top2 + getEditBoxHeight());
    }

    public void setActivityState(final DataManager$AState state) {
        activityState = state;
        refresh();
    }

    @Override
    public void setVisibility(final int vis) {
        super.setVisibility(vis);
        // GONE hides every child. VISIBLE re-derives each child's visibility through
        // updateButtons.
        if (vis == GONE) {
            for (int i = 0, n = getChildCount(); i < n; ++i) {
                getChildAt(i).setVisibility(GONE);
            }
        } else if (vis == VISIBLE) {
            updateButtons();
        }
    }
}
