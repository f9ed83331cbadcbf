/*
 * Shows a contact photo scaled to the view, or a mask drawable when there is none, and adds a tint
 * while pressed. onDraw builds the scaled bitmap lazily and keeps it in avatar. A new contact, a
 * size change or an ON_DESTROY event discards it through clearAvatar, which recycles the bitmap
 * and asks for a redraw.
 */
package net.bravidor.view.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.engine.ActivityHub;
import net.bravidor.engine.ActivityHub.ActivityListener;
import net.bravidor.engine.BitmapManager;
import net.bravidor.engine.Call;
import net.bravidor.engine.Contact;
import net.bravidor.engine.ContactsAvatarManager;
import net.bravidor.engine.ContactsAvatarManager.ScaleType;
import net.bravidor.engine.DrawHelper;

import bravidor.xphonefree.R;

public class DetailsAvatarView extends View implements ActivityListener {

	private Contact contact;
	private Call call;
	private Bitmap avatar;

	public DetailsAvatarView(Context context) {
		super(context);
		ActivityHub.register(this);
		setWillNotCacheDrawing(true);
	}

	private void clearAvatar() {
		// Recycling releases the previous scaled bitmap, and nulling the field makes the next
		// onDraw rebuild it.
		if (avatar != null) BitmapManager.recycle(avatar);
		avatar = null;
		invalidate();
	}
	
	public void setContact(Contact contact, Call call) {
		this.contact = contact;
		this.call = call;
		clearAvatar();
	}

	@Override
	public void handleAppEvent(AppEvent event) {
		if (event == AppEvent.ON_DESTROY) {
			clearAvatar();
		}
	}

	@Override
	public void onActiveChanged(boolean active) {
		destroyDrawingCache();
	}

	@Override
	protected void drawableStateChanged() {
		invalidate();
		super.drawableStateChanged();
	}

	@Override
	protected void onAttachedToWindow() {
		ActivityHub.register(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		ActivityHub.unregister(this);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Scaling uses the current view size, so the first draw after a contact or size change
		// produces a fresh bitmap. If scaling yields null, the mask is drawn and scaling is tried
		// again on the next draw.
		if (avatar == null && contact != null) {
			avatar = ContactsAvatarManager.scaleContactPhoto(
					contact, getWidth(), getHeight(), ScaleType.RESIZE_TYPE_PROP_OUTER
			);
		}
		
		// рисуем аватар, отскалированный по размерам View
		if (avatar != null) {
			DrawHelper.drawBitmap(canvas, avatar, 12, getWidth() >> 1, getHeight() >> 1);
		} else {
			DrawHelper.drawResource(canvas, R.drawable.details_avatar_mask, 12, getWidth() >> 1, getHeight() >> 1);
		}
		
		// The press highlight is painted last, over the avatar or the mask.
		if (isPressed()) {
			DrawHelper.fillRect(canvas, R.color.details_avatar_select, 0, 0, getWidth(), getHeight());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A bitmap scaled for the old dimensions would no longer match the view, so it is dropped
		// before the new size takes effect.
		clearAvatar();
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
