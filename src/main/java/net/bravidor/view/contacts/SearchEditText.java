/*
 * The contact panel's search box. Each edit sends the text to the contact list as the filter and
 * refreshes the panel's button visibility. It also restarts a one-second delayed message on the
 * panel's handler, so analytics logs the text only once typing pauses. Gaining or losing focus
 * redraws the panel and forces normal list mode. Back, caught before the keyboard handles it,
 * clears focus.
 */
package net.bravidor.view.contacts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.contact.ContactsViewMode;
import net.bravidor.contact.MainController;
import net.bravidor.util.AppHelper;

class SearchEditText extends EditText {
    final SearchPanel owner;

    SearchEditText(SearchPanel owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (actionCode == EditorInfo.IME_ACTION_DONE || actionCode == EditorInfo.IME_ACTION_SEARCH) {
            // The cast needs the view's context to be an Activity.
            AppHelper.hideKeyboard((Activity) getContext());
        }
        super.onEditorAction(actionCode);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            AnalyticsTracker.getInstance().sendEvent("search box-contacts", "action_click", "contacts-search box");
        }
        owner.invalidate();
        // Runs on both gain and loss of focus, closing any selection mode that is open.
        MainController.getContactList().setMode(ContactsViewMode.NORMAL, true);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Clearing focus triggers onFocusChanged, and the event is still passed on to super
            // rather than consumed here.
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onTextChanged(CharSequence buffer, int start, int before, int count) {
        // Skipped while the panel is still being built
        if (owner != null && owner.clearButton != null) {
            // Dropping the pending message and posting it again after 1000 ms debounces the input:
            // typing "ann" within a second yields one analytics event with the final text.
            owner.inputHandler.removeMessages(0);

            String filterText = buffer.toString();

            MainController.getContactList().setSearchText(filterText);
            // Refreshes button visibility, so the clear button appears once text is present and
            // hides when the text is empty.
            owner.updateLayout();
            owner.inputHandler.sendEmptyMessageDelayed(0, 1000);
        }
        super.onTextChanged(buffer, start, before, count);
    }
}
