/*
 * Runs the favorites view's timed scroll on the UI thread and forwards a delayed event. A what-1
 * message carries the start time in obj, the start position in arg1 and the target in arg2. Each
 * run sets the position for the elapsed time and reposts a copy every 15 ms until the target is
 * reached, then clears the animating flag.
 */
package net.bravidor.view;

import android.os.Handler;
import android.os.Message;

class LayoutFavorites$1 extends Handler {
    final LayoutFavorites favorites;

    LayoutFavorites$1(LayoutFavorites favorites) {
        this.favorites = favorites;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Progress t over 300 ms eases out as 1 - (1 - t)^4. At 150 ms from 0 to 100,
                // eased is 0.9375 and the position is 94. From 300 ms on, the target is used
                // directly, which ends the loop.
                float currentTimeMillis = ((float) (System.currentTimeMillis() - ((Long) message.obj).longValue())) / 300.0f;
                int position = message.arg2;
                if (currentTimeMillis < 1.0f) {
                    float remaining = 1.0f - currentTimeMillis;
                    float target = message.arg2;
                    float eased = 1.0f - ((remaining * (remaining * remaining)) * remaining);
                    position = Math.round((target * eased) + (((float) message.arg1) * (1.0f - eased)));
                }
                LayoutFavorites.setAnimatedPosition(this.favorites, position);
                if (position != message.arg2) {
                    sendMessageDelayed(Message.obtain(message), 15);
                    return;
                } else {
                    this.favorites.setAnimating(false);
                    return;
                }
            case 2:
                this.favorites.onDelayedEvent();
                return;
            default:
                return;
        }
    }
}
