/*
 * Draws the header of the details screen: a left background piece, a stretched middle piece, a
 * placeholder avatar when no photo is available, and the name with an optional organization line
 * to the right of the avatar. The text layout is worked out on every draw: the organization height
 * comes from two measurements, and the name gets the rest of the box, falling back to the smaller
 * organization style when it does not fit. The static getHeaderHeight and getShadowHeight give
 * other code the header's size from resource dimensions.
 */
package net.bravidor.view.details;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import net.bravidor.contact.TextStyle;
import net.bravidor.util.AppHelper;
import net.bravidor.util.CallEntry;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

public class ContactHeaderView extends View implements LifecycleListener {
    private String organization = "";
    private String name = "";
    /**
     * Scratch rectangle whose height is read back after each measureTextBounds call, so it is
     * reset to the full text box before every measurement.
     */
    private Rect textBounds = new Rect();
    private CallEntry info;
    private Contact contact;

    public ContactHeaderView(Context context) {
        super(context);
        AppHelper.addListener(this);
        setDrawingCacheEnabled(true);
    }
    /**
     * Height of the left background image, minus the shadow dimension when shadow is true; an
     * image 140 high with an 8 shadow gives 132.
     */
    public static int getHeaderHeight(boolean shadow) {
        return ResourceCache.getHeight(R.drawable.details_canvas_top_l) - (shadow ? getShadowHeight() : 0);
    }
    public static int getShadowHeight() {
        return ResourceCache.getDimen(R.integer.details_panel_shadow);
    }
    /**
     * Invalidates on every call so the placeholder avatar follows the new contact and call entry.
     */
    public void setData(Contact new_contact, CallEntry new_info, String name, String organization) {
        contact = new_contact;
        info = new_info;
        if(!this.name.equals(name) || !this.organization.equals(organization)){
            this.name = name;
            this.organization = organization;
        }
        invalidate();
    }
    @Override
    public void onLifecycleEvent(LifecycleEvent event) {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        destroyDrawingCache();
    }

    public int getAvatarAreaSize() {
        return ResourceCache.getWidth(R.drawable.details_canvas_top_l);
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
        CanvasHelper.drawResource(canvas, R.drawable.details_canvas_top_l, 0, 0, 0);
        // The middle piece starts where the left piece ends and stretches over the rest of the
        // width.
        CanvasHelper.drawResourceSized(canvas, R.drawable.details_canvas_top_m, 0, ResourceCache.getWidth(R.drawable.details_canvas_top_l), 0, getWidth() - ResourceCache.getWidth(R.drawable.details_canvas_top_l), 0);

        // A placeholder appears for a contact without a photo, or for a bare call entry with no
        // contact: the organization icon for name-only contacts, the new-contact icon when there
        // is no contact. It is centered in a square the size of the visible header height.
        if ((contact != null && !contact.hasPhotoData()) || (contact == null && info != null)) {
            final int total_header_height = getHeaderHeight(true);
            CanvasHelper.drawResource(canvas, contact != null ?
                    contact.hasNameOnly() ? R.drawable.details_avatar_organization : R.drawable.details_avatar_contact :
                    R.drawable.details_avatar_new_contact, 12, total_header_height >> 1, total_header_height >> 1);
        }

        // Text box: the top margin centers the avatar mask's height in the header, the right edge
        // is inset by the same margin, and the left edge follows the left background. With a
        // header of 132 and a mask of 100 the margin is 16 and the box runs from 16 to 116
        // vertically.
        final int top_pad = (getHeaderHeight(true) - ResourceCache.getHeight(R.drawable.details_avatar_mask)) / 2;
        final int left_pad = ResourceCache.getWidth(R.drawable.details_canvas_top_l);
        final int right_pad = getWidth() - top_pad;
        final int bottom_pad = getHeaderHeight(true) - top_pad;
        final boolean has_organization = !TextUtils.isEmpty(organization);

        textBounds.set(left_pad, top_pad, right_pad, bottom_pad);
        CanvasHelper.measureTextBounds(organization, textBounds, TextStyle.DETAILS_CONTACT_ORGANIZATION, 0);
        final int single_oranization_height = textBounds.height();
        textBounds.set(left_pad, top_pad, right_pad, bottom_pad);
        CanvasHelper.measureTextBounds(organization, textBounds, TextStyle.DETAILS_CONTACT_ORGANIZATION, 32);
        // The organization is measured with two different flags. Its height is the smaller of
        // twice the first height and the second height plus medium spacing: single 20, double 50
        // and spacing 4 give min(40, 54) = 40.
        final int double_oranization_height = textBounds.height() + CanvasHelper.mediumSpacing;
        int organization_height = 0;
        if (has_organization)
            organization_height = Math.min(single_oranization_height * 2, double_oranization_height);
        textBounds.set(left_pad, top_pad, right_pad, bottom_pad);
        CanvasHelper.measureTextBounds(name, textBounds, TextStyle.DETAILS_CONTACT_NAME, 40);
        final int single_name_height = textBounds.height();

        canvas.save(Canvas.CLIP_SAVE_FLAG);
        // A name taller than the whole box gets a different alignment. With an organization
        // present, a name that no longer fits above it is drawn in the organization style.
        final int name_align = (single_name_height > bottom_pad - top_pad) ? 32 : 40;
        final TextStyle title_style = (!has_organization || single_name_height <= bottom_pad - top_pad - organization_height) ? TextStyle.DETAILS_CONTACT_NAME : TextStyle.DETAILS_CONTACT_ORGANIZATION;

        CanvasHelper.drawText(canvas, name,
                left_pad, top_pad,
                right_pad, bottom_pad - organization_height,
                name_align, title_style, R.array.text_details_header);
        canvas.restore();

        if (has_organization) {
            // The organization box ends medium spacing above the text box bottom and has the
            // height chosen above.
            textBounds.set(left_pad, bottom_pad - organization_height - CanvasHelper.mediumSpacing, right_pad, bottom_pad - CanvasHelper.mediumSpacing);
            // When the second measurement fits the chosen height the text is drawn straight into
            // the box. Otherwise it is drawn with a right bound of twice the box's right edge
            // while clipped to the box, so text that runs past the box is cut at its edge.
            if (double_oranization_height <= organization_height)
                CanvasHelper.drawText(canvas, organization, textBounds, 34, TextStyle.DETAILS_CONTACT_ORGANIZATION, R.array.text_details_organization);
            else {
                final int leftb = textBounds.left, topb = textBounds.top, rightb = textBounds.right * 2, bottomb = textBounds.bottom;
                canvas.save(Canvas.CLIP_SAVE_FLAG);
                canvas.clipRect(textBounds);
                CanvasHelper.drawText(canvas, organization, leftb, topb, rightb, bottomb, 34, TextStyle.DETAILS_CONTACT_ORGANIZATION, R.array.text_details_organization);
                canvas.restore();
            }
        }
    }
}
