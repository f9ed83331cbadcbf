/*
 * Full-screen overlay that dims everything behind it with a translucent fade colour and shows the
 * current contact's photo scaled to fit inside the view, centred. It starts invisible.
 * setVisibleAnimated shows or hides it with the platform fade animations, and onAnimationEnd turns
 * a faded-out view from INVISIBLE into GONE. While attached it listens for app events through
 * AppHelper, and it drops its drawing cache when the app's active state changes or an animation
 * ends.
 */
package net.bravidor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.FrameLayout;

import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AppHelper$ActivityListener;
import net.bravidor.engine.AppHelper$ActivityListener$AppEvent;
import net.bravidor.engine.Contact;
import net.bravidor.engine.ContactsAvatarManager;
import net.bravidor.engine.ContactsAvatarManager$ScaleType;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;

import bravidor.xphonefree.R;

public class ContactFullAvatarView extends FrameLayout implements AppHelper$ActivityListener {

    Contact contact;

    public ContactFullAvatarView(Context context) {
        super(context);
        AppHelper.addActivityListener(this);
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
        setVisibility(INVISIBLE);
    }

    @Override
    public void onAppEvent(AppHelper$ActivityListener$AppEvent e) {
    }

    @Override
    public void onAppStateChanged(boolean active) {
        destroyDrawingCache();
    }

    /**
     * Does nothing when the view is already in the requested state, and INVISIBLE and GONE both
     * count as hidden. An animated hide sets INVISIBLE rather than GONE so the fade-out can still
     * play, and onAnimationEnd finishes it.
     */
    public void setVisibleAnimated(boolean visible, boolean animated) {
        boolean isviz = getVisibility() == VISIBLE;
        if (isviz != visible) {
            if (visible) {
                setVisibility(VISIBLE);
                if (animated) {
                    startAnimation(AppHelper.loadAnimation(android.R.anim.fade_in));
                }
            } else {
                setVisibility(animated ? INVISIBLE : GONE);
                if (animated) {
                    startAnimation(AppHelper.loadAnimation(android.R.anim.fade_out));
                }
            }
        }
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        // Collapses a faded-out view to GONE and leaves a shown one VISIBLE.
        setVisibility(getVisibility() == VISIBLE ? VISIBLE : GONE);
        destroyDrawingCache();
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
    protected void onDraw(Canvas canvas) {
        final int fade_color = ResourcesManager.getIntResource(R.color.fade);
        // Uses alpha 198 of 255 over the resource colour's RGB, so the content behind stays
        // faintly visible.
        DrawHelper.fillRect(canvas, Color.argb(198, Color.red(fade_color), Color.green(fade_color), Color.blue(fade_color)), 0, 0, getWidth(), getHeight());
        Bitmap photo = ContactsAvatarManager.scaleContactPhoto(contact, getWidth(), getHeight(), ContactsAvatarManager$ScaleType.RESIZE_TYPE_PROP_INNER);
        DrawHelper.drawBitmap(canvas, photo, 12, getWidth() / 2, getHeight() / 2);
    }

    /**
     * The photo is rescaled on every draw, so setting a contact needs only an invalidate.
     */
    public void setContact(Contact c) {
        contact = c;
        invalidate();
    }
}
