package net.bravidor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.PaletteColors;
import net.bravidor.util.ThemeResources;

/**
 * The header of the field chooser dialogs: the contact's photo, when it has one, beside its name.
 * With no contact it takes no room.
 */
public class ContactInfoView extends View {
    private Contact contact;
    private Bitmap photo;

    public ContactInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(Contact contact) {
        this.contact = contact;
        // Loaded once here, since the contact's photo comes from the provider.
        photo = contact == null ? null : contact.getPhotoBitmap();
        requestLayout();
        invalidate();
    }

    private String getName() {
        return contact.getDisplayName(AppSettings.getContactsDisplayName());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (contact == null) {
            return;
        }
        Rect r = new Rect(CanvasHelper.largeSpacing, 0, getWidth() - CanvasHelper.largeSpacing, getHeight());
        if (photo != null) {
            int size = getHeight() - 2 * CanvasHelper.baseSpacing;
            canvas.drawBitmap(photo, null, new Rect(r.left, CanvasHelper.baseSpacing, r.left + size, CanvasHelper.baseSpacing + size), null);
            r.left += size + CanvasHelper.largeSpacing;
        }
        // Vertically centred and left-aligned, in the list title style.
        CanvasHelper.drawText(canvas, getName(), r, 16, TextStyle.LIST_TITLE,
                new PaletteColors(ThemeResources.isTransparent() ? Color.WHITE : -14671840));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        if (contact != null) {
            Rect r = new Rect();
            CanvasHelper.measureTextBounds("X", r, TextStyle.LIST_TITLE, 0);
            height = Math.max(r.height() * 2, photo == null ? 0 : 48 * getResources().getDisplayMetrics().densityDpi / 160) + 2 * CanvasHelper.baseSpacing;
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
