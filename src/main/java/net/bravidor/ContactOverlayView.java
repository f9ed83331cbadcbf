/*
 * Full-size overlay that fills its area with a translucent tint and draws a contact's image
 * centred on top. It starts invisible; setShown switches it on or off, optionally with a fade, and
 * onAnimationEnd settles the final visibility. The drawing cache is enabled and is dropped when
 * onVisibilityChanged fires and when an animation ends. The view registers as a lifecycle listener
 * when created and again when attached, and unregisters when detached.
 */
package net.bravidor;

public class ContactOverlayView extends android.widget.FrameLayout implements net.bravidor.util.LifecycleListener {
    net.bravidor.util.Contact contact;

    public ContactOverlayView(android.content.Context context) {
        super(context);
        // Registration starts at construction, before the view is attached to any window.
        net.bravidor.util.AppHelper.addListener((net.bravidor.util.LifecycleListener) this);
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
        // INVISIBLE: the view is laid out but not drawn.
        setVisibility(INVISIBLE);
    }

    @Override
    public void onLifecycleEvent(net.bravidor.util.LifecycleEvent event) {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Dropping the cache makes the next cached draw rebuild it from the current state.
        destroyDrawingCache();
    }

    public void setShown(boolean shown, boolean animate) {
        // Acts only when the requested state differs from the current one. Repeated
        // calls therefore never restart an animation.
        if (this.getVisibility() == VISIBLE != shown) {
            if (shown) {
                this.setVisibility(VISIBLE);
                if (animate) {
                    this.startAnimation(net.bravidor.util.AppHelper.loadAnimation(android.R.anim.fade_in));
                }
            } else {
                int hiddenVisibility;
                if (animate) {
                    // An animated hide uses INVISIBLE so the view still counts as hidden while
                    // the animation runs. onAnimationEnd then turns it into GONE.
                    hiddenVisibility = INVISIBLE;
                } else {
                    hiddenVisibility = GONE;
                }
                this.setVisibility(hiddenVisibility);
                if (animate) {
                    this.startAnimation(net.bravidor.util.AppHelper.loadAnimation(android.R.anim.fade_out));
                }
            }
        }
    }

    /**
     * Runs after either fade: a finished fade-in keeps VISIBLE, and any other state ends as GONE.
     * The drawing cache is dropped once the animation no longer needs it.
     */
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        int visibility;
        if (this.getVisibility() == VISIBLE) {
            visibility = VISIBLE;
        } else {
            visibility = GONE;
        }
        this.setVisibility(visibility);
        this.destroyDrawingCache();
    }

    protected void onAttachedToWindow() {
        net.bravidor.util.AppHelper.addListener((net.bravidor.util.LifecycleListener) this);
        super.onAttachedToWindow();
    }

    /**
     * Unregisters so the detached view stops receiving lifecycle events.
     */
    protected void onDetachedFromWindow() {
        net.bravidor.util.AppHelper.removeListener(this);
        super.onDetachedFromWindow();
    }

    protected void onDraw(android.graphics.Canvas canvas) {
        int fadeColor = net.bravidor.util.ResourceCache.getCachedInt(bravidor.xphonefree.R.color.fade);
        // The fade colour's RGB is kept but its alpha is replaced with 198 of 255, so content
        // beneath shows through slightly.
        net.bravidor.util.CanvasHelper.fillColor(canvas, android.graphics.Color.argb(198, android.graphics.Color.red(fadeColor), android.graphics.Color.green(fadeColor), android.graphics.Color.blue(fadeColor)), 0, 0, this.getWidth(), this.getHeight());
        // The contact image is scaled to fit inside the view's width and height and anchored at
        // the view's centre point.
        net.bravidor.util.CanvasHelper.drawBitmapAnchored(canvas, net.bravidor.util.ImageCache.scaleBitmap(this.contact, this.getWidth(), this.getHeight(), net.bravidor.util.ResizeType.RESIZE_TYPE_PROP_INNER), 12, (this.getWidth() / 2), (this.getHeight() / 2));
    }

    public void setContact(net.bravidor.util.Contact newContact) {
        this.contact = newContact;
        // invalidate schedules onDraw again so the new contact's image replaces the old one.
        this.invalidate();
    }
}
