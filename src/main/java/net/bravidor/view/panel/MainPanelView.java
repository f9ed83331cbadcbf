/*
 * Draws the main toolbar panel, whose content follows the current tab: a title, an action icon, or
 * a call button. setContent stores the tab, sub-view, group, selection mode, title and dialpad
 * flag, and invalidates only when one of them changed. onDraw layers the background image, the
 * pressed or unpressed group or call slices, and the tab's content. Depending on a boolean
 * resource, panel_main is drawn first as a backdrop or last on top. The PHONEPAD and DETAILS cases
 * read MainController's phone pad and details panel at draw time, so changes there appear only
 * after something invalidates this view.
 */
package net.bravidor.view.panel;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.contact.ContactActions;
import net.bravidor.contact.ContactsViewMode;
import net.bravidor.contact.DetailsPage;
import net.bravidor.contact.MainController;
import net.bravidor.contact.MainTab;
import net.bravidor.contact.ScreenMode;
import net.bravidor.contact.TextStyle;
import net.bravidor.contact.ToolbarAction;
import net.bravidor.contact.ViewMode;
import net.bravidor.util.AppHelper;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

public class MainPanelView extends View implements LifecycleListener {


    private MainTab mode;
    private ContactsViewMode subView;
    private ScreenMode group;
    private ViewMode selection;
    private String title = "";
    /**
     * Together with the PHONEPAD tab, switches the panel to the call slices and the call icon.
     */
    private boolean dialpadOpen = false;

    public MainPanelView(Context context) {
        super(context);
        AppHelper.addListener(this);
        setWillNotCacheDrawing(true);
    }
    /**
     * Enums are compared by identity and the title with equals, so identical calls cost no redraw.
     * The title must stay non-null because the next call runs title.equals on it.
     */
    public void setContent(MainTab mode, ContactsViewMode subView, ScreenMode group, ViewMode selection, String new_title, boolean dialpadOpen) {
        if (
                !title.equals(new_title)          ||
                        this.subView != subView           ||
                        this.group != group          ||
                        this.selection != selection ||
                        this.mode != mode           ||
                        this.dialpadOpen != dialpadOpen
                ) {
            this.subView = subView;
            this.selection = selection;
            this.group = group;
            this.mode = mode;
            title = new_title;
            this.dialpadOpen = dialpadOpen;
            invalidate();
        }
    }
    /**
     * The panel's height is the height of the panel_main image.
     */
    public static int getViewHeight() {
        return ResourceCache.getHeight(R.drawable.panel_main);
    }

    @Override
    public void onLifecycleEvent(LifecycleEvent event) {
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
        // Nothing is drawn until setContent has supplied a tab.
        if(mode==null) return;

        String drawTitle = null;
        ToolbarAction action  = null;

        // The call background is used only on the phone pad tab with the dialpad open; every other
        // state uses the group slices.
        final boolean isCallIcon = (mode==MainTab.PHONEPAD && dialpadOpen);

        // This resource flag decides whether panel_main is stretched behind everything here or
        // drawn on top at the end of onDraw.
        if(ResourceCache.hasResource(R.bool.panel_main_as_back))
            CanvasHelper.drawResourceSized(canvas, R.drawable.panel_main, 2, 0, getHeight(), getWidth(), 0);

        CanvasHelper.drawResourceHorizontalSlices(canvas, isCallIcon ? isPressed() ? R.drawable.panel_call_1 : R.drawable.panel_call_0 :
                                           isPressed() ? R.drawable.panel_group_1 : R.drawable.panel_group_0, 2, 0, getHeight(), getWidth());

        switch (mode){
            case CONTACTS:
                // Switching on a null subView throws, so CONTACTS needs a sub-view from
                // setContent. The select view shows the collapse action and any other sub-view
                // shows the title.
                switch (subView){
                    case SELECT_VIEW:
                        action = ToolbarAction.COLLAPSE;
                        break;

                    default:
                        drawTitle = title;


                        break;
                }
                break;
            case FAVORITES:

                // NORMAL and GROUP_EDIT show the title and SELECT shows the collapse action; any
                // other value draws neither.
                switch (selection){
                    case NORMAL:
                    case GROUP_EDIT:
                        drawTitle = title;
                        break;
                    case SELECT:
                        action = ToolbarAction.COLLAPSE;
                        break;
                }
                break;
            case PHONEPAD:

                // A visible T9 view shows the title, a closed dialpad shows the expand action, and
                // an open dialpad draws the call icon directly.
                if (MainController.getPhonePad().isT9Visible()) {
                    drawTitle = title;
                } else {
                    if (!dialpadOpen) {
                        action = ToolbarAction.DIALPAD_EXPAND;
                    } else {
                        // The call icon image stacks two frames vertically and pressing picks the
                        // lower one. A 60x80 image in a 320-wide view gives a 60x40 frame drawn at
                        // x=130, ending at the bottom edge.
                        int icon_width = ResourceCache.getWidth(R.drawable.panel_call_icon);
                        int icon_height = ResourceCache.getHeight(R.drawable.panel_call_icon) / 2;
                        CanvasHelper.drawResourceTiled(canvas, R.drawable.panel_call_icon,
                                (getWidth() - icon_width) / 2, getHeight() - icon_height,
                                icon_width, icon_height,
                                0, isPressed() ? icon_height : 0, icon_width, icon_height);
                    }
                }

                break;
            case DETAILS:


                if(MainController.getPhonePad().isT9Visible()) {
                    drawTitle = title;
                } else {
                    // Shows the label of the other page: the history label while the information
                    // page is open.
                    int text_id = (MainController.getDetailsPanel().getPage() ==  DetailsPage.INFORMATION)?
                            R.string.panel_contact_history :
                            R.string.panel_contact_details;
                    drawTitle = AppHelper.getString(text_id);
                }
                break;
        }

        if( drawTitle!=null ){
            final int height = getHeight();
            final int left_offset = ResourceCache.getWidth(R.drawable.panel_icon_1);
            // The text starts below the top of the group slice by the shadow dimension and is
            // inset on both sides by the panel icon's width.
            final int string_top = height - ResourceCache.getHeight(R.drawable.panel_group_0) + ResourceCache.getDimen(R.integer.bottom_panel_shadow);
            CanvasHelper.drawText(canvas, drawTitle,
                    left_offset, string_top,
                    getWidth() - left_offset, height,
                    12, TextStyle.GROUP_NAME, isPressed() ? R.array.text_group_name_1 : R.array.text_group_name_0);
        } else {
            // With no title, the action icon is centered horizontally and anchored to the bottom
            // edge.
            if(action!=null)
                ContactActions.drawPanelIcon(canvas, action, getWidth()/2, getHeight(), isPressed(), true);
        }

        if(!ResourceCache.hasResource(R.bool.panel_main_as_back))
            CanvasHelper.drawResourceHorizontalSlices(canvas, R.drawable.panel_main, 2, 0, getHeight(), getWidth());
    }
}
