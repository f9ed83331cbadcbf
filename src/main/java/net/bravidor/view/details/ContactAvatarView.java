/*
 * Draws a contact's photo, scaled lazily to the view's size and centered, or a mask image when no
 * photo bitmap exists, with a tint over it while pressed. setContact, a size change and the app's
 * ON_DESTROY event all drop the cached bitmap through clearBitmap, so the next onDraw rebuilds it
 * from the current contact and size. The view registers with AppHelper as a lifecycle listener
 * while attached.
 */
package net.bravidor.view.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.util.AppHelper;
import net.bravidor.util.BitmapUtils;
import net.bravidor.util.CallEntry;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.ImageCache;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResizeType;

import bravidor.xphonefree.R;

public class ContactAvatarView extends View implements LifecycleListener {
    private CallEntry avatarInfo;
    private Contact contact;
    /**
     * Photo scaled for the current size; null means onDraw must scale it again, or draw the mask
     * if there is no contact.
     */
    private Bitmap bitmap;


    public ContactAvatarView(Context context) {
        super(context);
        AppHelper.addListener(this);
        setWillNotCacheDrawing(true);
    }
    /**
     * Recycles the old bitmap and invalidates, so the next onDraw scales a fresh one from the
     * current contact and dimensions.
     */
    private void clearBitmap() {
        if (bitmap != null)
            BitmapUtils.recycle(bitmap);
        bitmap = null;
        invalidate();
    }
    /**
     * Replacing the contact discards the previous photo, so the new one is scaled on the next
     * draw.
     */
    public void setContact(Contact new_contact, CallEntry new_avatarInfo) {
        contact = new_contact;
        avatarInfo = new_avatarInfo;
        clearBitmap();
    }
    @Override
    public void onLifecycleEvent(LifecycleEvent event) {
        if(event == LifecycleEvent.ON_DESTROY)
            clearBitmap();
    }
    @Override
    public void onVisibilityChanged(boolean visible) {
        destroyDrawingCache();
    }

    @Override
    protected void drawableStateChanged() {
        invalidate();
        super.drawableStateChanged();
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
        // Scaling waits for onDraw because width and height are only known after layout; a null
        // result falls through to the mask.
        if (bitmap == null && contact != null) {
            bitmap = ImageCache.scaleBitmap(contact, getWidth(), getHeight(), ResizeType.RESIZE_TYPE_PROP_OUTER);
        }
        // Shifting by one halves each dimension, so a 200x120 view anchors the image at (100, 60).
        if (bitmap != null)
            CanvasHelper.drawBitmapAnchored(canvas, bitmap, 12, getWidth() >> 1, getHeight() >> 1);
        else
            CanvasHelper.drawResource(canvas, R.drawable.details_avatar_mask, 12, getWidth() >> 1, getHeight() >> 1);

        // Drawn last so the pressed tint covers both the photo and the mask; drawableStateChanged
        // invalidates so pressing redraws.
        if (isPressed())
            CanvasHelper.fillResourceColor(canvas, R.color.details_avatar_select, 0, 0, getWidth(), getHeight());
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The cached bitmap was scaled for the previous size and would no longer fit.
        clearBitmap();
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
