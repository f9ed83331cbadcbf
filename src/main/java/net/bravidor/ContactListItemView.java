/*
 * Draws one row of a contact list. It has two modes: a contact field row, picked by data kind and
 * index, or a bare phone-number row. The row holds a field icon on the left and an optional call
 * icon on the right. For a contact, the value sits above its label, both centred vertically, and
 * primary values get a marker. The row height comes from text metrics but never falls below a
 * list-item drawable's height.
 */
package net.bravidor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.ContactFieldType;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.DataKind;
import net.bravidor.util.PaletteColors;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.T9Matcher;
import net.bravidor.util.ThemeResources;

import bravidor.xphonefree.R;

public class ContactListItemView extends View {
	/**
	 * A null contact selects the bare-phone mode, which draws from phone instead.
	 */
	Contact contact = null;
	String phone = null;
	
	boolean showCallButton;
	boolean isPrimary;
	
	DataKind field;	
	int fieldIndex;
	
	public ContactListItemView(Context context, Contact contact, DataKind field, int index, boolean showCallButon) {
		super(context);
		this.contact = contact;
		this.field = field;
		fieldIndex = index;
		showCallButton = showCallButon;
		// Phone rows compare against the index chosen by the primary-phone setting; other kinds
		// compare against the stored primary index. The row is primary only when that index equals
		// this row's index.
		isPrimary = (field == DataKind.PHONE ?
			contact.findPhoneIndex(AppSettings.getPrimaryPhoneMode()) : 
			contact.findPrimaryDataIndex(field)) == index;
		setMinimumHeight(getItemHeight());
	}
	
	public ContactListItemView(Context context, String phone, boolean showCallButon) {
		super(context);
		contact = null;
		this.phone = phone;
		showCallButton = showCallButon;
		isPrimary = false;
		setMinimumHeight(getItemHeight());
	}
	
	/**
	 * Adds the heights of "X" in the title style and the value style, plus half the medium spacing
	 * and two base spacings. Example: 20 + 14 + 8/2 + 2*6 = 50; if the list_item_0 drawable is 60
	 * tall, 60 is returned.
	 */
	private int getItemHeight() {
		Rect r = new Rect();
		CanvasHelper.measureTextBounds("X", r, TextStyle.LIST_TITLE, 0);
		int height1 = r.height();
		CanvasHelper.measureTextBounds("X", r, TextStyle.LIST_VALUE, 0);
		int height2 = r.height();
		return Math.max(getMinItemHeight(), height2 + height1 + CanvasHelper.mediumSpacing / 2 + 2 * CanvasHelper.baseSpacing);
	}
	
	private int getMinItemHeight() {
		return ResourceCache.getHeight(R.drawable.list_item_0);
	}
	
	public void drawIcon(Canvas c, ContactFieldType iconType, int cx, int cy, boolean hasColor) {
		int size = ContactActions.getIconSize();
		// icons_list is a sprite grid ten icons wide, indexed by enum ordinal. The source column
		// is ordinal mod 10 and the row is ordinal / 10. For example, ordinal 23 reads the cell at
		// x = 3*size, y = 2*size.
		CanvasHelper.drawResourceTinted(c, ThemeResources.isTransparent() ? Color.WHITE : -10461088, 
			R.drawable.icons_list, cx - size / 2, cy - size / 2, size, size, 
			(iconType.ordinal()-iconType.ordinal()/10*10)*size, 
			iconType.ordinal()/10*size, 
			size, size
		);
	}
	
	@Override
	protected void drawableStateChanged () {
		// Redrawing on each state change lets onDraw pick up the new pressed or selected state for
		// the highlight.
		invalidate();
		super.drawableStateChanged();
	}
	
	
	
	public DataKind getField() {
		return field;
	}
	
	public int getFieldIndex() {
		return fieldIndex;
	}
	
	/**
	 * In phone mode, returns the stored string as it is. Otherwise, returns the normalized number
	 * of the PHONE entry at fieldIndex, or null when there is none.
	 */
	public String getPhoneNumber() {
		if(contact == null) {
			return phone;
		}
		else {
			PhoneItem item = (PhoneItem)contact.getDataAt(DataKind.PHONE, fieldIndex);
			return item == null ? null : item.getNormalizedNumber();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean highlight = isPressed() || isSelected();
		if(highlight) {
			int col = ThemeResources.isTransparent() ? -16737844 : -13388315;
			// The mask caps the alpha byte at 0xb0 and leaves RGB unchanged; the rectangle extends
			// 2px past each side edge.
			CanvasHelper.drawBorderedRect(canvas, col & 0xb0ffffff, col & 0xb0ffffff, -2, 
				0, getWidth() + 2, getHeight());
		}
		if(contact == null) {		
			Rect tempRect = new Rect();
			tempRect.set(0, 0, getWidth(), getHeight());

			// draw phone icon on left side
			int iconCx = tempRect.left + getMinItemHeight() / 2;
			int iconCy = getHeight() / 2;
			drawIcon(canvas, ContactFieldType.PHONE_MOBILE, iconCx, iconCy, highlight);

			// The left icon column is as wide as the minimum row height, so text starts after it.
			tempRect.left += getMinItemHeight();
			if(showCallButton) {
				// draw call icon on right side
				iconCx = tempRect.right - ResourceCache.getWidth(R.drawable.details_list_icon_button_0) / 2;
				drawIcon(canvas, ContactFieldType.CALLS, iconCx, getHeight() / 2, highlight);
				tempRect.right -= getMinItemHeight();
			}
			else {
				tempRect.right -= CanvasHelper.baseSpacing;
			}
			
			PaletteColors colors =  new PaletteColors(ThemeResources.isTransparent() ? Color.WHITE : -14671840);
			CanvasHelper.drawText(canvas, T9Matcher.matchQuery(phone, phone), tempRect,
				24, TextStyle.LIST_TITLE, colors);
		}
		else {
			// Make sure we have something to draw
			String fieldData = contact.getDataDisplayAt(field, fieldIndex);
			// An empty field still shows the highlight drawn above but nothing else.
			if(TextUtils.isEmpty(fieldData)) return;
				
			Pair<String, ContactFieldType> label = ContactActions.getFieldLabel(contact, ContactActions.toDetailField(field), fieldIndex);
			String labelText = label.first;
			Rect r = new Rect();
			CanvasHelper.measureTextBounds(fieldData, r, TextStyle.LIST_TITLE, 0);
			int textY = r.height();
			CanvasHelper.measureTextBounds(labelText, r, TextStyle.LIST_VALUE, 0);
			int labelY = r.height();
			// Centres the title, the label and a half-medium-spacing gap between them. Example:
			// height 60, textY 20, labelY 14, spacing 8 gives top = (60-20-14-4)/2 = 11. The title
			// then spans 11..31 and the label 35..49, leaving a 4px gap.
			int top = (getHeight() - textY - labelY - CanvasHelper.mediumSpacing / 2) / 2;
			r.set(0, top, getWidth(), top + textY);
			
			// draw field icon
			int iconCx = r.left + getMinItemHeight() / 2;
			int iconCy = getHeight() / 2;
			if(label.second != null) drawIcon(canvas, label.second, iconCx, iconCy, highlight);
			
			// draw marker for primary values
			if(isPrimary) {
				// With simple list icons, the primary marker is tinted while highlighted so it
				// matches the highlighted row.
				if(highlight && ResourceCache.hasResource(R.bool.list_icons_as_simple)) {
					CanvasHelper.drawResourceTinted(canvas, ResourceCache.getCachedInt(R.color.list_content_1), R.drawable.details_list_item_main, 
						8, r.left, iconCy);
				}
				else { CanvasHelper.drawResource(canvas, R.drawable.details_list_item_main, 
						8, r.left, iconCy);
				}
			}
			r.left += getMinItemHeight();
			if(showCallButton) {
				// draw call icon on right side
				iconCx = r.right - ResourceCache.getWidth(R.drawable.details_list_icon_button_0) / 2;
				drawIcon(canvas, ContactFieldType.CALLS, iconCx, iconCy, highlight);
				r.right -= getMinItemHeight();
			}
			else {
				r.right -= CanvasHelper.baseSpacing;
			}
						
			PaletteColors colors =  new PaletteColors(ThemeResources.isTransparent() ? Color.WHITE : -14671840);
			
			CanvasHelper.drawText(canvas, fieldData, r, 
				16, TextStyle.LIST_TITLE, colors);
			
			// Mirrors the top margin at the bottom, which places the label directly under the
			// title gap.
			r.bottom = getHeight() - top;
			r.top = r.bottom - labelY;
			// The label colour's alpha is lowered to 0xb0 unless the row is highlighted, which
			// dims it against the title.
			colors =  new PaletteColors((ThemeResources.isTransparent() ? Color.WHITE : -14671840) & (highlight ? 0xffffffff : 0xb0ffffff));
			
			CanvasHelper.drawText(canvas, labelText, r, 
				16, TextStyle.LIST_VALUE, colors);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the parent's spec; height always uses the suggested minimum, which
		// includes the value set through setMinimumHeight, and ignores heightMeasureSpec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 
				this.getSuggestedMinimumHeight());
	}
}
