/*
 * A View that draws one icon for the current swipe action, centred in its bounds. setAction stores
 * the action and calls invalidate only when it changes. onDraw then maps the action to a bitmap
 * from ResourcesManager or DataDualSIM and paints it through DrawHelper.
 */
package net.bravidor.view.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.data.DataDualSIM;
import net.bravidor.data.DataDualSIM.SIM;
import net.bravidor.data.DataDualSIM.SIMColor;
import net.bravidor.data.Settings;
import net.bravidor.data.Settings.SwipeAction;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;

import bravidor.xphonefree.R;

final class ActionView extends View {
        private Settings.SwipeAction action;
        public ActionView(Context ctx) {
            super(ctx);
            setWillNotCacheDrawing(true);
        }
        /**
         * Reads the shared value from Settings on every call; the view keeps no copy of it.
         */
        public int getSwipeThreshold() {
            return Settings.getSwipeThreshold();
        }
        public void setAction(SwipeAction action) {
            // Setting the same action again skips the redraw. A null action is accepted and clears
            // the icon on the next draw.
            if (this.action != action) {
                this.action = action;
                invalidate();
            }
        }
        @Override
        protected void onDraw(Canvas canvas) {
            Bitmap icon = null;
            // When action is null, or no case matches, icon stays null and nothing is painted.
            if (action != null)
            switch (action) {
                case MAKE_CALL:      icon = ResourcesManager.getBitmap(R.drawable.swipe_action_call);    break;
                case MAKE_ACTION:    icon = ResourcesManager.getBitmap(R.drawable.swipe_action);         break;
                case OPEN_CONTACT:   icon = ResourcesManager.getBitmap(R.drawable.swipe_action_details); break;
                case SEND_MESSAGE:   icon = ResourcesManager.getBitmap(R.drawable.swipe_action_message); break;
                // The cast fixes which method signature the null argument binds to.
                case MAKE_CALL_SIM:  icon = DataDualSIM.getSwipeIconForColor((SIMColor) null);  break;
                case MAKE_CALL_SIM1: icon = DataDualSIM.getSimSwipeIcon(SIM.SIM1);   break;
                case MAKE_CALL_SIM2: icon = DataDualSIM.getSimSwipeIcon(SIM.SIM2);   break;
                case MAKE_CALL_SIM3: icon = DataDualSIM.getSimSwipeIcon(SIM.SIM3);   break;
            }
            if (null != icon) {
                // Shifting right by one halves each size, so a 200x80 view puts the icon's centre
                // at (100, 40).
                DrawHelper.drawBitmap(canvas,icon,12,getWidth() >> 1,getHeight() >> 1);
            }
        }
    }
