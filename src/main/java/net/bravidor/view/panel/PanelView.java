/*
 * Draws the main panel. It lays down a stretched group background, or a call background when on
 * the phonepad during a call. On top goes a group title, a panel icon or the call icon, chosen by
 * the screen state and its mode. The panel_main frame goes under or over everything, depending on
 * the panel_main_as_back resource. setPanelState stores the state and redraws only when some value
 * changed, and onDraw draws nothing until a state has been set. The view registers with
 * ActivityHub when built and attached, and unregisters when detached.
 */
package net.bravidor.view.panel;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.data.DataContacts.Mode;
import net.bravidor.data.DataHelper;
import net.bravidor.data.DataHelper.IconPanel;
import net.bravidor.data.DataManager;
import net.bravidor.data.DataManager.State;
import net.bravidor.data.DataPhonepad.ViewType;
import net.bravidor.data.Styles.Font;
import net.bravidor.engine.ActivityHub;
import net.bravidor.engine.ActivityHub.ActivityListener;
import net.bravidor.engine.ActivityHub.ActivityListener.AppEvent;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.SkinDrawer;

import bravidor.xphonefree.R;

public class PanelView extends View implements ActivityListener {
    public PanelView(final Context context) {
        super(context);
        ActivityHub.addListener(this);
        setWillNotCacheDrawing(true);
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        destroyDrawingCache();
    }

    @Override
    public void onAppEvent(final AppEvent event) {
    }

    public static int getViewHeight() {
        return ResourcesManager.getImageHeight(R.drawable.panel_main);
    }

    private String title = "";
    private Mode contactsMode;
    private net.bravidor.data.DataFavorites.Mode favoritesMode;
    private ViewType phonepadViewType;
    private State state;
    private boolean inCall = false;

    @Override
    protected void drawableStateChanged() {
        invalidate();
        super.drawableStateChanged();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Before the first setPanelState call nothing is drawn, not even the background.
        if (state == null) {
            return;
        }
        IconPanel icon = null;
        // The call variant applies only to the phonepad state; inCall has no effect in the other
        // states.
        final boolean showCall = (state == State.PHONEPAD) && inCall;
        // With this flag set, panel_main lies beneath everything; otherwise it is drawn last, over
        // the text and icons.
        if (ResourcesManager.getBoolean(R.bool.panel_main_as_back)) {
            SkinDrawer.drawStretchedWithMode(canvas, R.drawable.panel_main, 2, 0, getHeight(), getWidth(), 0);
        }
        // Picks one of four backgrounds, call or group, each in a pressed and a normal form,
        // stretched across the full view.
        SkinDrawer.drawStretched(canvas, showCall ? (isPressed() ? R.drawable.panel_call_1 : R.drawable.panel_call_0) : (isPressed() ? R.drawable.panel_group_1
                : R.drawable.panel_group_0), 2, 0, getHeight(), getWidth());
        String groupName = null;
        // Each branch sets at most one of groupName and icon, or draws the call icon itself; a
        // state with no case here draws only the backgrounds.
        switch (state) {
            case CONTACTS:
                // Every contacts mode except SELECT_VIEW shows the title.
                switch (contactsMode) {
                    case SELECT_VIEW:
                        icon = IconPanel.COLLAPSE;
                        break;
                    default:
                        groupName = title;
                        break;
                }
                break;
            case FAVORITES:
                // A favorites mode not named here leaves both groupName and icon unset, so only
                // the backgrounds show.
                switch (favoritesMode) {
                    case SELECT:
                        icon = IconPanel.COLLAPSE;
                        break;
                    case NORMAL:
                    case GROUP_EDIT:
                        groupName = title;
                        break;
                }
                break;
            case DETAILS:
                // The title is shown while the phonepad is active; otherwise the INFORMATION page
                // gets the history label and any other page the details label.
                if (DataManager.getPhonepad().isActive()) {
                    groupName = title;
                } else {
                    groupName = ActivityHub
                            .getString(DataManager.getDetails().getPage() == net.bravidor.data.DataManager.Details.Page.INFORMATION ? 
                                    R.string.panel_contact_history
                                    : R.string.panel_contact_details);
                }
                break;
            case PHONEPAD:
                if (DataManager.getPhonepad().isActive()) {
                    groupName = title;
                } else {
                    // Without a call the expand icon is shown; during a call the call icon is
                    // drawn here directly, and groupName and icon stay null.
                    if (!showCall) {
                        icon = IconPanel.DIALPAD_EXPAND;
                    } else {
                        // The call icon holds the normal and pressed frames stacked vertically
                        final int w = ResourcesManager.getImageWidth(R.drawable.panel_call_icon);
                        // For example, a 40x80 call icon gives h = 40: one 40-pixel frame, centred
                        // horizontally and resting on the bottom edge, taken from source y 40 when
                        // pressed and y 0 otherwise.
                        final int h = ResourcesManager.getImageHeight(R.drawable.panel_call_icon) / 2;
                        SkinDrawer.drawImageRegion(canvas, R.drawable.panel_call_icon, (getWidth() - w) / 2, getHeight() - h, w, h, 0,
                                isPressed() ? h : 0, w, h);
                    }
                }
                break;
        }
        if (groupName != null) {
            // The text area starts at the top of the group background plus the shadow offset, and
            // is inset by the panel_icon_1 width on both sides; e.g. a view height of 60,
            // background height 50 and shadow 3 give a top of 13.
            int v = getHeight();
            final int p = ResourcesManager.getImageWidth(R.drawable.panel_icon_1);
            final int r = ResourcesManager.getInteger(R.integer.bottom_panel_shadow);
            v -= ResourcesManager.getImageHeight(R.drawable.panel_group_0);
            SkinDrawer.drawText(canvas, groupName, p, v + r, getWidth() - p, getHeight(), 12, Font.GROUP_NAME,
                    isPressed() ? R.array.text_group_name_1 : R.array.text_group_name_0);
        } else if (icon != null) {
            DataHelper.drawIconPanel(canvas, icon, getWidth() / 2, getHeight(), isPressed(), true);
        }
        // Draws the frame over the content when it is not used as a backdrop.
        if (!ResourcesManager.getBoolean(R.bool.panel_main_as_back)) {
            SkinDrawer.drawStretched(canvas, R.drawable.panel_main, 2, 0, getHeight(), getWidth());
        }
    }

    public void setPanelState(final State state, final Mode contactsMode, final ViewType phonepadViewType,
            final net.bravidor.data.DataFavorites.Mode favoritesMode, final String title,
            final boolean inCall) {
        // Redraws only when at least one of the six values differs from the stored ones.
        if (!this.title.equals(title) || (this.contactsMode != contactsMode) || (this.phonepadViewType != phonepadViewType)
                || (this.favoritesMode != favoritesMode) || (this.state != state) || this.inCall != inCall) {
            this.contactsMode = contactsMode;
            this.favoritesMode = favoritesMode;
            this.phonepadViewType = phonepadViewType;
            this.state = state;
            this.title = title;
            this.inCall = inCall;
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        ActivityHub.addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ActivityHub.removeListener(this);
        super.onDetachedFromWindow();
    }
}
