/*
 * Draws one row of a contact-field picker list. A row shows either a contact's field, with the
 * value on top, its label underneath and a type icon on the left, or it shows a bare phone number.
 * Both constructors fix the row's minimum height from font metrics, and onMeasure always reports
 * that height, so rows keep one size whatever height the parent offers. onDraw reads the contact,
 * skin and settings each time it runs, and drawableStateChanged forces a redraw so the pressed or
 * selected highlight follows touch. getPhoneNumber lets the list's owner read back the number a
 * row stands for.
 */
package net.bravidor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import net.bravidor.data.DataHelper;
import net.bravidor.data.DataHelper$IconDataType;
import net.bravidor.data.Settings;
import net.bravidor.data.Settings$Font;
import net.bravidor.engine.Contact;
import net.bravidor.engine.Contact$DataFieldPhone;
import net.bravidor.engine.Contact$FieldType;
import net.bravidor.engine.ContactsHelper;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.SkinManager;
import net.bravidor.engine.TextColor;

import bravidor.xphonefree.R;

public class ChooseContactFieldItemView extends View {
    /**
     * Null for rows built from a bare phone number; onDraw and getPhoneNumber branch on this.
     */
    Contact contact = null;
    Contact$FieldType fieldType;
    int fieldIndex;
    boolean isPrimary;
    boolean showCallButton;
    String phoneNumber;

    public ChooseContactFieldItemView(Context context, Contact c, Contact$FieldType fieldType, int fieldIndex, boolean showCallButton) {
        super(context);
        contact = c;
        this.fieldType = fieldType;
        this.fieldIndex = fieldIndex;
        this.showCallButton = showCallButton;
        // Phone fields are compared against the primary phone chosen under the current
        // primary-phone setting; other field types use the contact's primary index for that type.
        // The row shows the primary marker only when the indices match.
        this.isPrimary = (fieldType == Contact$FieldType.PHONE) ? contact.getPrimaryPhoneIndex(Settings.getPrimaryPhoneSetting()) == fieldIndex : contact.getPrimaryFieldIndex(fieldType) == fieldIndex;
        setMinimumHeight(getItemHeight());
    }

    /**
     * Sizes the row for one title-font line plus one value-font line, using the height of "X" as
     * the line height. For example, title 20, value 14, lineSpacing 8 and margin 6 give 20 + 14 +
     * 4 + 12 = 50, which is raised to the list item drawable's height if that is taller.
     */
    private int getItemHeight() {
        // calculate height
        Rect r = new Rect();
        DrawHelper.measureText("X", r, Settings$Font.LIST_TITLE, 0);
        int title_height = r.height();
        DrawHelper.measureText("X", r, Settings$Font.LIST_VALUE, 0);
        int value_height = r.height();
        int h = title_height + value_height + DrawHelper.lineSpacing / 2 + DrawHelper.margin * 2;
        return Math.max(getMinItemHeight(), h);
    }

    /**
     * The list item drawable's height is both the row's floor height and the width of the left
     * icon cell and the right call-button cell.
     */
    private int getMinItemHeight() {
        return ResourcesManager.getHeight(R.drawable.list_item_0);
    }

    /**
     * In a number-only row, contact stays null, fieldType null and fieldIndex 0, so getField and
     * getFieldIndex carry no meaning and the primary marker is never shown.
     */
    public ChooseContactFieldItemView(Context context, String phoneNumber, boolean showCallButton) {
        super(context);
        this.phoneNumber = phoneNumber;
        this.showCallButton = showCallButton;
        isPrimary = false;
        setMinimumHeight(getItemHeight());
    }

    /**
     * Icons sit in a sprite sheet with ten cells per row, picked by the enum ordinal; ordinal 13
     * reads column 3, row 1, so source x is 3·cell and source y is 1·cell. The cell is drawn
     * centred on (x, y), tinted white on dark skins and grey otherwise, and the pressed flag does
     * not change the drawing.
     */
    public void drawTypeIcon(Canvas canvas, DataHelper$IconDataType type, int x, int y, boolean pressed) {
        final int cell = DataHelper.getIconCellSize();
        DrawHelper.drawTintedImagePart(canvas, SkinManager.isDarkSkin() ? Color.WHITE : 0xFF606060, R.drawable.icons_list, x - cell / 2, y - cell / 2, cell, cell,
                (type.ordinal() % 10) * cell, (type.ordinal() / 10) * cell, cell, cell);
    }

    @Override
    protected void drawableStateChanged() {
        // Without this redraw the pressed highlight painted in onDraw would lag behind changes to
        // the touch state.
        invalidate();
        super.drawableStateChanged();
    }

    public Contact$FieldType getField() {
        return fieldType;
    }

    public int getFieldIndex() {
        return fieldIndex;
    }

    /**
     * For a contact row this reads the PHONE field at fieldIndex whatever the row's own field type
     * is, and returns null when no such field exists. For a number-only row it returns the stored
     * number.
     */
    public String getPhoneNumber() {
        String phone = null;
        if (contact == null) {
            phone = phoneNumber;
        } else {
            Contact$DataFieldPhone num = (Contact$DataFieldPhone) contact.getField(Contact$FieldType.PHONE, fieldIndex);
            if (num != null) {
                phone = num.getNumber();
            }
        }
        return phone;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean pressed = isPressed() || isSelected();
        // Keeps the blue's RGB and lowers its alpha to 0xB0 for a translucent highlight; the fill
        // runs 2 pixels past each side so no edge shows.
        final int color = 0xB0FFFFFF & (SkinManager.isDarkSkin() ? 0xFF0099CC : 0xFF33B5E5);
        if (pressed) {
            DrawHelper.fillGradientRect(canvas, color, color, -2, 0, getWidth() + 2, getHeight());
        }
        if (contact == null) {
            Rect r = new Rect();
            r.set(0, 0, getWidth(), getHeight());
            drawTypeIcon(canvas, DataHelper$IconDataType.PHONE_MOBILE, r.left + getMinItemHeight() / 2, getHeight() / 2, pressed);
            // The left cell, as wide as the minimum row height, holds the icon, so the text
            // rectangle starts after it.
            r.left += getMinItemHeight();
            if (showCallButton) {
                // Centres the call icon half a button width in from the right edge, then reserves
                // a full cell there so the text does not run under it; without the button only a
                // margin is kept.
                int x = r.right - ResourcesManager.getWidth(R.drawable.details_list_icon_button_0) / 2;
                drawTypeIcon(canvas, DataHelper$IconDataType.CALLS, x, getHeight() / 2, pressed);
                r.right -= getMinItemHeight();
            } else {
                r.right -= DrawHelper.margin;
            }
            TextColor foreground = new TextColor(SkinManager.isDarkSkin() ? 0xFFFFFFFF : 0xFF202020);
            DrawHelper.drawText(canvas, ContactsHelper.toNumberPattern(phoneNumber, phoneNumber), r, 24, Settings$Font.LIST_TITLE, foreground);
        } else {
            // Full title and value
            final String value = contact.getFieldValue(fieldType, fieldIndex);

            // An empty value draws nothing but the pressed highlight.
            if (!TextUtils.isEmpty(value)) {
                Pair<String, DataHelper$IconDataType> favoriteLabel = DataHelper.getFavoriteLabel(contact, DataHelper.actionForFieldType(fieldType), fieldIndex);
                final String action = favoriteLabel.first;
                // calculate height
                Rect r = new Rect();
                DrawHelper.measureText(value, r, Settings$Font.LIST_TITLE, 0);
                int title_height = r.height();
                DrawHelper.measureText(action, r, Settings$Font.LIST_VALUE, 0);
                int value_height = r.height();
                // Centres the two-line block vertically. With height 64, title 20, value 14 and
                // lineSpacing 8: (64 − 20 − 14 − 4) / 2 = 13, so the title spans 13–33 and the
                // label spans 37–51, leaving lineSpacing/2 between them.
                int start_h = (getHeight() - title_height - value_height - DrawHelper.lineSpacing / 2) / 2;
                r.set(0, start_h, getWidth(), start_h + title_height);
                // draw icon of type
                int iconX = r.left + getMinItemHeight() / 2;
                int iconY = getHeight() / 2;
                // The favourite label may carry no icon type, in which case the left cell stays
                // blank.
                if (favoriteLabel.second != null) {
                    drawTypeIcon(canvas, favoriteLabel.second, iconX, iconY, pressed);
                }
                // draw indicator for primary value
                if (isPrimary) {
                    // On a pressed row, skins with the simple-icons flag tint the marker with the
                    // list content colour; otherwise the image is drawn unchanged.
                    if (pressed && ResourcesManager.hasResource(R.bool.list_icons_as_simple)) {
                        DrawHelper.drawTintedImage(canvas, ResourcesManager.getIntResource(R.color.list_content_1), R.drawable.details_list_item_main, 8, r.left, iconY);
                    } else {
                        DrawHelper.drawImage(canvas, R.drawable.details_list_item_main, 8, r.left, iconY);
                    }
                }
                r.left += getMinItemHeight();
                if (showCallButton) {
                    int x = r.right - ResourcesManager.getWidth(R.drawable.details_list_icon_button_0) / 2;
                    drawTypeIcon(canvas, DataHelper$IconDataType.CALLS, x, iconY, pressed);
                    r.right -= getMinItemHeight();
                } else {
                    r.right -= DrawHelper.margin;
                }
                TextColor foreground = new TextColor(SkinManager.isDarkSkin() ? 0xFFFFFFFF : 0xFF202020);
                DrawHelper.drawText(canvas, value, r, 16, Settings$Font.LIST_TITLE, foreground);
                r.bottom = getHeight() - start_h;
                r.top = r.bottom - value_height;
                // The label line keeps full alpha when pressed and drops to 0xB0 otherwise, so it
                // reads dimmer than the value above it.
                foreground = new TextColor((SkinManager.isDarkSkin() ? 0xFFFFFFFF : 0xFF202020) & (pressed ? 0xFFFFFFFF : 0xB0FFFFFF));
                DrawHelper.drawText(canvas, action, r, 16, Settings$Font.LIST_VALUE, foreground);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the width the parent offers but ignores the height spec, always using the minimum
        // height set in the constructors.
        final int w = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        final int h = getSuggestedMinimumHeight();
        setMeasuredDimension(w, h);
    }
}
