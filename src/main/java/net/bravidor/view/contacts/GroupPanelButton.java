/*
 * A panel button that shows a back icon, an optional group or organization icon, and a title with
 * a contact count for the current selection in MainController's contact list. getIconAndText is
 * the one source for both onDraw and getButtonWidth, so the drawn layout matches the measured
 * width as long as both add the same spacings. The pressed state adds a press color fill and a
 * second text style. drawableStateChanged repaints on each state change. The button registers as a
 * lifecycle listener but does nothing with the events.
 */
package net.bravidor.view.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import net.bravidor.contact.MainController;
import net.bravidor.util.AppHelper;
import net.bravidor.util.CallItem;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResourceCache;
import net.bravidor.contact.TextStyle;

import bravidor.xphonefree.R;

public class GroupPanelButton extends View implements LifecycleListener {

    public GroupPanelButton(Context context) {
        super(context);
        AppHelper.addListener((LifecycleListener)this);
    }

    @Override
    public void onLifecycleEvent(LifecycleEvent event) { }

    @Override
    public void onVisibilityChanged(boolean visible) {
        destroyDrawingCache();
    }

    @Override
    protected void drawableStateChanged() {
        // Pressing changes the fill and the text style that onDraw uses, so every state change has
        // to repaint.
        invalidate();
        super.drawableStateChanged();
    }

    /**
     * Width is mediumSpacing + back icon + baseSpacing + (icon + baseSpacing, only when there is
     * an icon) + text + mediumSpacing. Example: spacings of 8 and 4, a back icon of 24, a group
     * icon of 20 and text of 100 give 8+24+4+20+4+100+8 = 168.
     */
    public int getButtonWidth() {
        Pair<Integer, String> iconAndText = getIconAndText();
        String text = iconAndText.second;

        final Rect textBackRect = new Rect();
        CanvasHelper.measureTextBounds(text, textBackRect, TextStyle.GROUP_NAME);
        int width = CanvasHelper.mediumSpacing + ResourceCache.getWidth(R.drawable.panel_icon_back);
        width += CanvasHelper.baseSpacing + (iconAndText.first == 0 ? 0 : ResourceCache.getWidth(iconAndText.first) + CanvasHelper.baseSpacing);
        width += textBackRect.width() + CanvasHelper.mediumSpacing;
        return width;
    }

    /**
     * Any view type other than GROUPS or ORGANIZATIONS gives icon 0 and empty text. In those two
     * types the icon is always set, but the text stays empty when nothing is selected. Otherwise
     * the text reads as the name followed by the count, so a group of 5 contacts ends in (5).
     */
    public Pair<Integer, String> getIconAndText(){
        int icon = 0;
        String text = "";
        switch (MainController.getContactList().getViewType()) {
            case GROUPS: {
                ContactGroup group = MainController.getContactList().getSelectedGroup();
                if (group != null) {
                    text = String.format("%s (%d)", group.getDisplayName(), MainController.getContactList().getGroupContacts(group).size());
                }
                icon = R.drawable.panel_icon_groups;
            } break;
            case ORGANIZATIONS: {
                CallItem organization = MainController.getContactList().getSelectedOrganization();
                if (organization != null) {
                    text = String.format("%s (%d)", organization.getDisplayName(), MainController.getContactList().getOrganizationContacts(organization).size());
                }
                icon = R.drawable.panel_icon_organization;
            } break;
        }
        return Pair.create(icon, text);
    }

    @Override
    protected void onAttachedToWindow() {
        AppHelper.addListener((LifecycleListener)this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        AppHelper.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pressed state is read once, so the fill and the text style agree within a single
        // frame.
        final boolean isPressed = isPressed();
        if (isPressed) {
            CanvasHelper.fillResourceColor(canvas, R.color.panel_press, 0, 0, getWidth(), getHeight());
        }
        final Pair<Integer, String> iconAndText = getIconAndText();
        final int style = isPressed ? R.array.text_panel_1 : R.array.text_panel_0;
        int x = CanvasHelper.mediumSpacing;
        final int mediumY = getHeight() >> 1;
        final Bitmap backBitmap = ResourceCache.getBitmap(R.drawable.panel_icon_back);
        CanvasHelper.drawBitmapWithShadow(canvas, ResourceCache.getStyle(style), backBitmap, 8, x, mediumY);
        // x advances past each bitmap plus baseSpacing, mirroring the sum in getButtonWidth.
        x += backBitmap.getWidth() + CanvasHelper.baseSpacing;
        if (iconAndText.first != 0) {
            final Bitmap iconBitmap = ResourceCache.getBitmap(iconAndText.first);
            CanvasHelper.drawBitmapWithShadow(canvas, ResourceCache.getStyle(style), iconBitmap, 8, x, mediumY);
            x += iconBitmap.getWidth() + CanvasHelper.baseSpacing;
        }
        // The text gets the span from x to the right edge less mediumSpacing. Empty text, as when
        // nothing is selected, skips drawing.
        if (!TextUtils.isEmpty(iconAndText.second)) {
            CanvasHelper.drawText(canvas, iconAndText.second, x
                    , 0, getWidth() - CanvasHelper.mediumSpacing, getHeight()
                    , 24, TextStyle.GROUP_NAME, style);
        }
    }
}
