/*
 * Draws a tappable title showing a back arrow, an optional view icon and the label of the selected
 * group or organization, and reports the width that drawing needs. getIconAndText feeds both
 * getButtonWidth and onDraw, so the measured width and the drawn layout follow the same sequence:
 * margin, back icon, gap, optional icon plus gap, text, margin. The view registers with
 * ActivityHub when constructed and when attached, and unregisters when detached.
 */
package net.bravidor.view.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import net.bravidor.data.DataManager;
import net.bravidor.data.Fonts.Font;
import net.bravidor.engine.ActivityHub;
import net.bravidor.engine.ActivityHub.ActivityListener;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.Group;
import net.bravidor.engine.Organization;
import net.bravidor.engine.ResourcesManager;

import bravidor.xphonefree.R;

public class ContactsSearchLayoutTitleButton extends View implements ActivityListener {

	public ContactsSearchLayoutTitleButton(Context context) {
		super(context);
		ActivityHub.register(this);
	}

	@Override
	public void handleAppEvent(AppEvent event) {
	}

	@Override
	public void onActiveChanged(boolean active) {
		destroyDrawingCache();
	}

	@Override
	protected void drawableStateChanged() {
		// onDraw reads isPressed, so a redraw is requested whenever the pressed state changes.
		invalidate();
		super.drawableStateChanged();
	}
	
	public int getButtonWidth() {
		Pair<Integer, String> p = getIconAndText();
		Rect rx = new Rect();
		DrawHelper.measureText(p.second, rx, Font.GROUP_NAME);
		// Example: margin 10, back icon 20, gap 5, view icon 24 and text width 100 give 10+20+5,
		// then +24+5, then +100+10 = 174.
		int w = DrawHelper.margin + ResourcesManager.getWidth(R.drawable.panel_icon_back) + DrawHelper.gap;
		w += p.first==0 ? 0 : ResourcesManager.getWidth(p.first) + DrawHelper.gap;
		return w + rx.width() + DrawHelper.margin;
	}
	
	public Pair<Integer, String> getIconAndText() {
		String s = "";
		int icon = 0;
		// Only GROUPS and ORGANIZATIONS produce an icon and text. Any other view type leaves icon
		// 0 and an empty label, so no icon slot is added to the width or drawn.
		switch (DataManager.getContacts().getViewType()) {
		case GROUPS:
			Group g = DataManager.getContacts().getSelectedGroup();
			if (g != null) {
				// The label is the serialized group followed by its member count in brackets. With
				// no selected group the text stays empty, but the groups icon is still set.
				s = String.format("%s (%d)", g.serialize(), DataManager.getContacts().getMembers(g).size());
			}
			icon = R.drawable.panel_icon_groups;
			break;
		case ORGANIZATIONS:
			Organization org = DataManager.getContacts().getSelectedOrganization();
			if (org != null) {
				s = String.format("%s (%d)", org.serialize(), DataManager.getContacts().getMembers(org).size());
			}
			icon = R.drawable.panel_icon_organization;
			break;
		default:
			break;
		}
		return Pair.create(icon, s);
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
		
		boolean pressed = isPressed();
		if (pressed) {
			DrawHelper.fillRect(canvas, R.color.panel_press, 0, 0, getWidth(), getHeight());
		}
		
		Pair<Integer, String> p = getIconAndText();
		// Pressed and normal states use different colour arrays, and one array tints both icons
		// and the label.
		int c = pressed ? R.array.text_panel_1 : R.array.text_panel_0;
		int x = DrawHelper.margin;
		int y = getHeight() >> 1;
		
		Bitmap b = ResourcesManager.getBitmap(R.drawable.panel_icon_back);
		DrawHelper.drawTintedBitmap(canvas, ResourcesManager.getTextColor(c), b, 8, x, y);
		// x moves past each icon plus a gap, so the label starts where getButtonWidth expects it.
		x += b.getWidth() + DrawHelper.gap;
		
		if (p.first != 0) {
			b = ResourcesManager.getBitmap(p.first);
			DrawHelper.drawTintedBitmap(canvas, ResourcesManager.getTextColor(c), b, 8, x, y);
			x += b.getWidth() + DrawHelper.gap;
		}
		
		if (!TextUtils.isEmpty(p.second)) {
			// The label box runs from the current x to the view width minus the margin, keeping
			// the same right margin that getButtonWidth adds.
			DrawHelper.drawText(
					canvas, p.second, x, 0, getWidth() - DrawHelper.margin, getHeight(), 24, Font.GROUP_NAME, c
			);
		}
	}
}
