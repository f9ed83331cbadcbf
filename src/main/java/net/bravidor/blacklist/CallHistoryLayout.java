/*
 * Root view of the call history screen: it stacks the history list, a title panel, a scroll thumb
 * and an empty-state label, and paints its own background. The constructor reads the contact,
 * number and history fields the activity set in onCreate, and tapping the panel finishes the
 * activity. onLayout pins the panel to the top and places the list and the empty label below it.
 */
package net.bravidor.blacklist;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import net.bravidor.HeaderView;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ScrollThumbView;
import net.bravidor.util.ThemeResources;
import net.bravidor.view.MainLayout;

import bravidor.xphonefree.R;

class CallHistoryLayout extends FrameLayout {

    final BlackListCallHistoryActivity activity;

    private CallHistoryListView list;

    private CallHistoryPanel panel;

    private ScrollThumbView scroller;

    private HeaderView emptyLabel;

    public CallHistoryLayout(final BlackListCallHistoryActivity activity, final Context context) {
        super(context);
        this.activity = activity;
        // A view group skips its own draw by default; clearing willNotDraw lets the overridden
        // draw run and paint the background.
        setWillNotDraw(false);

        list = new CallHistoryListView(context);
        if (activity.contact != null) {
            panel = new CallHistoryPanel(context, activity.contact.getNameSource());
        } else {
            panel = new CallHistoryPanel(context, activity.phoneInfo);
        }
        scroller = new ScrollThumbView(context, R.drawable.list_scroller_simple);
        list.setScrollBar(scroller);
        list.bindHistory(activity.contactInfo, activity.contact, activity.historyItem, activity.history, true);
        addView(list);
        addView(panel);

        addView(scroller);

        emptyLabel = new HeaderView(context, -1, R.string.calllist_empty_label);
        addView(emptyLabel);

        // Exactly one of the list and the empty label is visible; a missing or empty history group
        // shows the label.
        if (activity.historyItem != null && activity.historyItem.size() > 0) {
            list.setVisibility(View.VISIBLE);
            emptyLabel.setVisibility(View.INVISIBLE);
        } else {
            list.setVisibility(View.INVISIBLE);
            emptyLabel.setVisibility(View.VISIBLE);
        }

        panel.setOnClickListener(new BackClickListener(this,activity));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
    }

    @Override
    public void draw(final Canvas canvas) {
        // The background is painted before super.draw so the children render on top of it.
        if (ThemeResources.isDark()) {
            MainLayout.drawWallpaper(canvas, this, 0, null);
        } else {
            CanvasHelper.fillColor(canvas,
                    ResourceCache.getCachedInt(R.color.background),
                    0, 0, getWidth(), getHeight());
        }
        super.draw(canvas);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        final int width = right - left;
        final int height = bottom - top;

        // The list starts above the panel's bottom by the shadow height so the shadow overlaps it;
        // e.g. panel 120, shadow 10 and padding 0 give listY 110.
        int listY = panel.getLayoutHeight() - panel.getShadowHeight() + getPaddingTop();
        list.layout(0, listY, width, height);

        panel.layout(0, getPaddingTop(), width, panel.getLayoutHeight() + getPaddingTop());
        scroller.setLayout(0, panel.getLayoutHeight() + getPaddingTop(), 0);
        emptyLabel.layout(0, listY, width, height);
    }
}
