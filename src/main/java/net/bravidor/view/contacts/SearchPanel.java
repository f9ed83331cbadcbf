/*
 * The contacts screen's top panel, a FrameLayout that paints its own background and search field
 * and holds the edit box, the filter, clear and accounts buttons, and a group menu button. The
 * constructor builds the children and wires each button to its click listener. onLayout places
 * accounts at the right edge, filter at the left, clear beside accounts, and the edit box between
 * filter and clear. updateLayout picks the visible children from the screen state and the selected
 * group or organization. Text edits, refreshText and setVisibility all call it.
 */
package net.bravidor.view.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.MainController;
import net.bravidor.contact.Screen;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.AppHelper;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.PaletteColors;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

public class SearchPanel extends FrameLayout implements LifecycleListener {

    /**
     * Debounce handler for input analytics; SearchEditText posts to it on every edit.
     */
    Handler inputHandler;

    private GroupPanelButton menuButton;
    /**
     * SearchEditText and ClearClickListener reach it directly, so it is package-private.
     */
    EditText editText;
    /**
     * SearchEditText treats it as non-null only once construction has reached the clear button.
     */
    SearchButton clearButton;
    private SearchButton filterButton;
    private SearchButton accountsButton;
    /**
     * Screen kind; updateLayout shows the group menu only on MAIN.
     */
    private Screen activityState;

    public SearchPanel(Context context, Screen state) {
        super(context);
        activityState = state;
        AppHelper.addListener(this);

        setDrawingCacheEnabled(true);
        setWillNotDraw(false);

        // Created before the edit box so the handler exists before any text change can reach it.
        inputHandler = new SearchHandler(this);

        addView(editText = new SearchEditText(this, context));
        // Removes the default background, since onDraw paints the field behind the text.
        editText.setBackgroundResource(0);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        editText.setLines(1);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setIncludeFontPadding(false);
        editText.setPadding(0, 0, 0, 0);

        filterButton = new SearchButton(context, PanelMode.FILTER);
        addView(filterButton);
        // Once clearButton is assigned, the guard in SearchEditText.onTextChanged opens, so text
        // set on the box above this point never reaches the contact list.
        addView(clearButton = new ClearButton(this, context, PanelMode.CLEAR));
        accountsButton = new SearchButton(context, PanelMode.ACCOUNTS);
        addView(accountsButton);

        menuButton = new GroupPanelButton(context);
        addView(menuButton);

        accountsButton.setOnClickListener(new AccountsClickListener(this));
        clearButton.setOnClickListener(new ClearClickListener(this));
        filterButton.setOnClickListener(new FilterClickListener(this));
        menuButton.setOnClickListener(new MenuClickListener(this));
        // Moves the edit box to the end of the child list, so it draws over the buttons and gets
        // touches first where they overlap.
        bringChildToFront(editText);
    }

    public static int getPanelHeight(boolean includeShadow) {
        // Passing true subtracts the shadow: a 100 px drawable with an 8 px shadow gives 92.
        return ResourceCache.getHeight(R.drawable.contacts_panel).intValue() - (includeShadow ? getShadowHeight() : 0);
    }

    final void updateLayout() {
        // Does nothing while the panel is hidden; setVisibility calls it again when the panel
        // becomes VISIBLE.
        if (getVisibility() == VISIBLE) {
            if (activityState == Screen.MAIN
                    && (MainController.getContactList().getSelectedGroup() != null
                        || MainController.getContactList().getSelectedOrganization() != null)) {

                //Меню выбора контакта
                menuButton.setVisibility(VISIBLE);
                // Capped at the accounts button's left edge from the last layout, so a 300 px menu
                // with accounts at x=260 gets 260.
                menuButton.layout(0, 0, Math.min(menuButton.getButtonWidth(), accountsButton.getLeft()), getPanelHeight(true));
                menuButton.invalidate();

                clearButton.setVisibility(GONE);
                filterButton.setVisibility(GONE);
                editText.setVisibility(GONE);
                accountsButton.setVisibility(VISIBLE);

            } else {

                //Обычное отображение
                clearButton.setVisibility(TextUtils.isEmpty(editText.getText()) ? GONE : VISIBLE);

                // Normal mode: the clear button shows only while the box holds text.
                menuButton.setVisibility(GONE);
                filterButton.setVisibility(VISIBLE);
                editText.setVisibility(VISIBLE);
                accountsButton.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onLifecycleEvent(LifecycleEvent event) {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Drawing cache is on, so it is dropped to avoid showing a stale image after the
        // visibility change.
        destroyDrawingCache();
    }


    public static int getButtonPressColor() {
        return ResourceCache.getCachedInt(R.color.panel_press);
    }

    public static int getShadowHeight() {
        return ResourceCache.getDimen(R.integer.top_panel_shadow);
    }

    public void focusEditBox() {
        editText.requestFocus();
        MainController.getInputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void applyStyle() {
        editText.setHintTextColor(ResourceCache.getCachedInt(R.color.panel_search_hint));
        editText.setHighlightColor(ResourceCache.getCachedInt(R.color.panel_search_hint));
        editText.setTextColor(ResourceCache.getCachedInt(R.color.panel_search_text));
        editText.setTypeface(AppSettings.getPaint(TextStyle.EDITBOX).getTypeface());
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getPaint(TextStyle.EDITBOX).getTextSize());

        int newPanelHeight = getPanelHeight(true);
        editText.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        editText.getLayoutParams().height = getEditBoxHeight();
        editText.setHeight(newPanelHeight);
    }

    public void refreshText() {
        // Leaves the box alone while it is focused, so text being typed is not overwritten; the
        // equality check avoids needless onTextChanged calls.
        if (!editText.isFocused()) {
            if (!TextUtils.equals(MainController.getContactList().getSearchText(false), editText.getText())) {
                editText.setText(MainController.getContactList().getSearchText(false));
            }
        }
        updateLayout();
        invalidate();
    }

    public int getEditBoxHeight() {
        // Tied to the clear icon's height so the box and the clear button share one row.
        return ResourceCache.getHeight(R.drawable.contacts_panel_search_icon_clear_0);
    }



    @Override
    protected void onAttachedToWindow() {
        AppHelper.addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        AppHelper.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CanvasHelper.drawResourceSized(canvas, R.drawable.contacts_panel, 0, 0.0f, 0.0f, getWidth(), 0);

        // The search field and hint are drawn only in normal mode, when the filter button is
        // visible.
        if (filterButton.getVisibility() == VISIBLE) {

            // The field runs from the left edge to the accounts button and uses the focused
            // variant while the user is editing.
            CanvasHelper.drawResourceHorizontalSlices(canvas,
                    editText.isFocused() ? R.drawable.contacts_panel_search_1
                            : R.drawable.contacts_panel_search_0,
                    0, 0.0f, 0.0f, getWidth() - accountsButton.getWidth());

            // The hint is drawn by hand when the box is empty and shows the number of searchable
            // contacts between the filter button and the accounts button.
            if (TextUtils.isEmpty(editText.getText())) {
                CanvasHelper.drawText(canvas,
                        String.format(AppHelper.getString(R.string.panel_contacts_search_hint_n), MainController.getContactList().getSearchableContacts().size()),
                        filterButton.getRight(), editText.getTop(), getWidth() - accountsButton.getWidth(), editText.getBottom(),
                        24, TextStyle.EDITBOX,
                        new PaletteColors(ResourceCache.getCachedInt(R.color.panel_search_hint)));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int newWidth = r - l;
        int newPanelHeight = getPanelHeight(true);

        // Placed against the right edge: a 720 px panel with an 80 px button gives 640 to 720.
        accountsButton.layout(newWidth - accountsButton.getButtonWidth(), 0, newWidth, newPanelHeight);

        int xOffset = newWidth - accountsButton.getButtonWidth();
        // Centres the edit box in the search field art: a 96 px field and a 48 px box give (96 −
        // 48) / 2 = 24.
        int yOffset = (ResourceCache.getHeight(R.drawable.contacts_panel_search_0).intValue() - getEditBoxHeight()) / 2;


        filterButton.layout(0, 0, filterButton.getButtonWidth(), newPanelHeight);

        // Sits mediumSpacing to the left of the accounts button, on the same row as the edit box.
        clearButton.layout(xOffset - clearButton.getButtonWidth() - CanvasHelper.mediumSpacing, yOffset,
                xOffset - CanvasHelper.mediumSpacing, yOffset + getEditBoxHeight());

        // Placed last because it reads the filter and clear edges set just above.
        editText.layout(filterButton.getRight(), yOffset, clearButton.getLeft(), yOffset + getEditBoxHeight());
    }

    public void setActivityState(Screen state) {
        activityState = state;
        // Reapplies text and button visibility for the new screen.
        refreshText();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the panel hides every child; showing it leaves the choice to updateLayout, since
        // the children would otherwise stay GONE. INVISIBLE does neither.
        if (visibility == GONE) {
            for (int i = 0; i < getChildCount(); ++i) {
                getChildAt(i).setVisibility(GONE);
            }
        } else if (visibility == VISIBLE) {
            updateLayout();
        }
    }


}
