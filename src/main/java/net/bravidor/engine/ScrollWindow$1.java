/*
 * Routes messages posted to the window's handler back into the window and its stylus on the
 * handler's thread. Codes 1 and 2 advance the scroll animation and lay out item views, and 11
 * redraws the item whose index rides in message.obj. The remaining codes run the stylus timers
 * that the stylus itself posts with delays. Unknown codes are ignored.
 */
package net.bravidor.engine;

import android.os.Handler;
import android.os.Message;

class ScrollWindow$1 extends Handler {
   final ScrollWindow window;

   ScrollWindow$1(ScrollWindow window) {
      this.window = window;
   }

   public void handleMessage(Message message) {
      switch(message.what) {
      case 1:
         this.window.performScroll();
         break;
      case 2:
         this.window.layoutItemViews();
         break;
      case 5:
         this.window.stylus.scheduleAutoHide();
         break;
      case 6:
         this.window.stylus.cancelLongPressCheck();
         break;
      case 7:
         this.window.stylus.onLongPressMove();
         break;
      case 8:
         this.window.stylus.autoScrollEdge(false);
         break;
      case 9:
         this.window.stylus.onLongPressEnd();
         break;
      case 10:
         this.window.stylus.handleLongPress();
         break;
      case 11:
         // obj must be a non-null Integer, otherwise the cast or unboxing throws.
         this.window.invalidateItem(((Integer) message.obj).intValue());
         break;
      case 12:
         this.window.stylus.scheduleFade();
         break;
      case 13:
         this.window.stylus.resetTouch();
         break;
      case 14:
         this.window.stylus.scheduleFlingFinish();
         break;
      case 15:
         this.window.stylus.cancelFling();
         break;
      case 16:
         this.window.stylus.scheduleFadeOut(false);
         break;
      default:
         break;
      }

   }
}
