/*
 * Paints the details header: a left background piece with the rest of the width tiled, a
 * placeholder avatar when there is no photo, and the contact name with an optional organization in
 * the box to the right of the avatar area. setContactInfo stores the data and invalidates. onDraw
 * then recomputes the whole layout from resource sizes, measuring the organization and the name
 * before drawing, so the name stays above a zone reserved for the organization. The drawing cache
 * is enabled, and it is destroyed on activity changes.
 */
package net.bravidor.view.details;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import net.bravidor.data.Fonts.Font;
import net.bravidor.engine.ActivityHub;
import net.bravidor.engine.ActivityHub.ActivityListener;
import net.bravidor.engine.Call;
import net.bravidor.engine.Contact;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;

import bravidor.xphonefree.R;

public class DetailsCoverView extends View implements ActivityListener {

	private Contact contact;
	private Call call;
	private String name = "";
	private String organization = "";
	private Rect textBounds = new Rect();

	public DetailsCoverView(Context context) {
		super(context);
		ActivityHub.register(this);
		setDrawingCacheEnabled(true);
	}
	
	public static int getTopHeight(boolean clean) {
		// With clean set, the shadow band is left out; for example, a top piece 200 high with a
		// shadow of 10 gives 190.
		return ResourcesManager.getHeight(R.drawable.details_canvas_top_l) - (clean ? getShadowHeight() : 0);
	}

	public static int getShadowHeight() {
		return ResourcesManager.getDimension(R.integer.details_panel_shadow);
	}

	public void setContactInfo(Contact contact, Call call, String name, String org) {
		this.contact = contact;
		this.call = call;
		if (!this.name.equals(name) || !this.organization.equals(org)) {
			this.name = name;
			this.organization = org;
		}
		invalidate();
	}

	@Override
	public void handleAppEvent(AppEvent event) {
	}

	@Override
	public void onActiveChanged(boolean active) {
		destroyDrawingCache();
	}
	
	public int getAvatarAreaSize() {
		return ResourcesManager.getWidth(R.drawable.details_canvas_top_l);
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
		
		// рисуем левую часть фона
		DrawHelper.drawResourceAt(canvas, R.drawable.details_canvas_top_l, 0, 0, 0);

		// рисуем тайлинг для оставшейся части View
		DrawHelper.tileResource(
				canvas, R.drawable.details_canvas_top_m, 0,
				ResourcesManager.getWidth(R.drawable.details_canvas_top_l), 0,
				getWidth() - ResourcesManager.getWidth(R.drawable.details_canvas_top_l), 0
		);
		
		// && binds before ||, so the placeholder appears for a contact without a photo, or for a
		// call with no contact.
		if (contact != null && !contact.hasPhoto() || contact == null && call != null) {
			int h = getTopHeight(true);
			// Organization-only contacts get the organization icon, other contacts get the contact
			// icon, and a call with no contact gets the new-contact icon. The icon is centred in a
			// square of side h at the left edge.
			DrawHelper.drawResource(
					canvas, 
					contact != null ? 
							(contact.hasOrganizationOnly() ? R.drawable.details_avatar_organization : R.drawable.details_avatar_contact) : 
							R.drawable.details_avatar_new_contact, 
					12, h >> 1, h >> 1
			);
		}
		
		// auth is the margin that centres the avatar mask vertically in the clean top area. It is
		// reused as the top, right and bottom inset of the text box.
		int auth = (getTopHeight(true) - ResourcesManager.getHeight(R.drawable.details_avatar_mask)) / 2;
		int l = ResourcesManager.getWidth(R.drawable.details_canvas_top_l);
		int r = getWidth() - auth;
		int b = getTopHeight(true) - auth;
		
		boolean useOrganization = !TextUtils.isEmpty(organization);
		
		textBounds.set(l, auth, r, b);
		DrawHelper.measureText(organization, textBounds, Font.DETAILS_CONTACT_ORGANIZATION, 0);
		int firstLineOrgHeight = textBounds.height();

		textBounds.set(l, auth, r, b);
		DrawHelper.measureText(organization, textBounds, Font.DETAILS_CONTACT_ORGANIZATION, 32);
		// Example: firstLineOrgHeight 20 and fullOrgHeight 50 reserve min(40, 50) = 40 for the
		// organization. An empty organization reserves nothing.
		int fullOrgHeight = textBounds.height() + DrawHelper.margin;
		// вычисляем размер доступной зоны для организации
		int availableOrgHeight = useOrganization ? Math.min(firstLineOrgHeight * 2, fullOrgHeight) : 0;
		
		textBounds.set(l, auth, r, b);
		DrawHelper.measureText(name, textBounds, Font.DETAILS_CONTACT_NAME, 40);
		int fullNameHeight = textBounds.height();
		
		// The name box ends availableOrgHeight above b. When the name, measured with the name
		// font, is taller than the space left, the organization font is used instead. The
		// alignment flag switches from 40 to 32 only when the name exceeds the whole box.
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		// рисуем имя, освобождая снизу зону для инфы об организации
		DrawHelper.drawText(canvas, name, l, auth, r, b - availableOrgHeight, 
				// выбираем выравнивание
				fullNameHeight > b - auth ? 32 : 40,
				// проверяем, хватает ли места и при этом выбираем подходящий шрифт
				useOrganization && fullNameHeight > b - auth - availableOrgHeight ? 
						Font.DETAILS_CONTACT_ORGANIZATION : 
						Font.DETAILS_CONTACT_NAME, 
				R.array.text_details_header);
		canvas.restore();

		// The organization rect sits one margin above b and is exactly availableOrgHeight tall.
		if (useOrganization) {
			// задаём под текстом зону для вывода организации, высота которой равна доступной зоне
			textBounds.set(l, b - availableOrgHeight - DrawHelper.margin, r, b - DrawHelper.margin);
	
			// если места достаточно, то рисуем в ректе,
			// в противном случае рисуем с удвоенной шириной, обрезая по ректу
			if (fullOrgHeight <= availableOrgHeight) {
				// The organization fits within the reserved zone, so it is drawn straight into the
				// rect.
				DrawHelper.drawText(canvas, organization, textBounds, 
						34, Font.DETAILS_CONTACT_ORGANIZATION,
						R.array.text_details_organization
					);
			} else {
				int x = textBounds.left;
				int y = textBounds.top;
				int w = textBounds.right * 2;
				int h = textBounds.bottom;
				canvas.save(Canvas.CLIP_SAVE_FLAG);
				// The clip keeps the wider draw inside the organization rect, and the restore
				// below removes that clip again.
				canvas.clipRect(textBounds);
				DrawHelper.drawText(
						canvas, organization, x, y, w, h,
						34, Font.DETAILS_CONTACT_ORGANIZATION,
						R.array.text_details_organization
					);
				canvas.restore();
			}
		}
	}
}
