/*
 * Shows a floating overlay with the caller's number and location while a call rings or is in
 * progress, and removes it when the call goes idle. onCallStateChanged drives a small state
 * machine. On ringing, it sets up the window parameters, asks GeoLocator for a GeoInfo, and shows
 * the view either at once or when the task callback fires. On idle after ringing or off-hook, it
 * removes the view and saves its position. The view, window manager, layout params and call
 * bookkeeping are static and shared with CallerLocTouchListener, which drags the view by editing
 * layoutParams.
 */
package net.bravidor.geocoder.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.dalneno.common.task.TaskCallback;

import net.bravidor.analytics.LevelLogger;
import net.bravidor.analytics.PrefsHelper;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.MainController;
import net.bravidor.contact.PrefKey;
import net.bravidor.geocoder.bean.GeoInfo;
import net.bravidor.geocoder.lookup.GeoLocator;
import net.bravidor.geocoder.lookup.GeoLookup;
import net.bravidor.util.AppHelper;

public class CallerLoc {

    private final Context context;
    private String formattedNumber = "";
    /**
     * Static, so at most one overlay exists across CallerLoc instances; null means nothing is
     * attached to the window manager.
     */
    private static CallerLocView view;
    static WindowManager windowManager;
    static LayoutParams layoutParams;
    /**
     * Last call state seen, one of the TelephonyManager CALL_STATE values. The idle branch reads
     * it to tell a hang-up after off-hook from a ringing call that ended without being answered.
     */
    private static int callState;

    private final TelephonyManager telephonyManager;
    String location = "";
    float rawX;
    float rawY;
    private final float statusBarHeight = 25;
    /**
     * Set on idle and cleared by a new ringing call. The task callback and the touch listener
     * check it, so a late lookup result or a touch after the call does nothing.
     */
    static boolean callEnded = false;
    /**
     * Ringing events handled for the current call. Only a value of 0 lets a ringing event start a
     * lookup, so repeated RINGING notifications for one call do not start more lookups. Reset to 0
     * on idle.
     */
    private static int callCount = 0;

    /**
     * Receives the lookup result later. Both outcomes set location, falling back to UNKNOWN, then
     * show the overlay only if HIDE_CALLRELOCATION is enabled and the call has not ended.
     */
    private final TaskCallback callback = new TaskCallback() {

        @Override
        public void onFailed(Exception e) {
            location = "UNKNOWN";
            if (AppSettings.isEnabled(PrefKey.HIDE_CALLRELOCATION) && !callEnded) {
                LevelLogger.debug("CallerLoc", "task create layout view ");
                showView();
            }
        }

        @Override
        public void onSuccess(final Object object) {

            GeoInfo info = (GeoInfo) object;

            // The result is handed to the geocoder's save before it is displayed.
            MainController.getGeocoder().save(info);

            if (info != null) {
                if (TextUtils.isEmpty(info.getGeoLocation())) {
                    location = "UNKNOWN";
                } else {
                    location = info.getGeoLocation();
                }

                if (AppSettings.isEnabled(PrefKey.HIDE_CALLRELOCATION) && !callEnded) {
                    LevelLogger.debug("CallerLoc", "task create layout view ");
                    showView();
                }
            }
        }

    };

    public CallerLoc() {
        context = AppHelper.getContext();
        telephonyManager = (TelephonyManager) AppHelper.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Writes the current offset under portrait or landscape keys, chosen by the orientation at the
     * time of saving, so each orientation keeps its own spot.
     */
    private void saveViewPosition() {
        if (isPortrait()) {
            PrefsHelper.putInt(context, "i_portrait_callerloc_x", layoutParams.x);
            PrefsHelper.putInt(context, "i_portrait_callerloc_y", layoutParams.y);
        } else {
            PrefsHelper.putInt(context, "i_landscape_callerloc_x", layoutParams.x);
            PrefsHelper.putInt(context, "i_landscape_callerloc_y", layoutParams.y);
        }
    }

    private void initLayoutParams() {
        // After the first run windowManager stays non-null, so the setup and the saved-position
        // load happen once per process, for whichever orientation is current on the first ringing
        // call.
        if (windowManager == null) {
            windowManager = (WindowManager) AppHelper.getContext().getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new LayoutParams();
            // A system alert window floats above other apps. FLAG_NOT_FOCUSABLE leaves key focus
            // with the window behind. CENTER gravity makes x and y offsets from the screen centre.
            layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
            layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.gravity = Gravity.CENTER;
            // If reading the preferences fails, x and y stay 0, which with centre gravity puts the
            // overlay in the middle.
            try {
                loadViewPosition();
            } catch (final Exception e) {
                e.printStackTrace();
            }

            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * A default of 0 centres the overlay when nothing has been saved for this orientation.
     */
    private void loadViewPosition() {
        if (isPortrait()) {
            layoutParams.x = PrefsHelper.getInt(context, "i_portrait_callerloc_x", 0);
            layoutParams.y = PrefsHelper.getInt(context, "i_portrait_callerloc_y", 0);
        } else {
            layoutParams.x = PrefsHelper.getInt(context, "i_landscape_callerloc_x", 0);
            layoutParams.y = PrefsHelper.getInt(context, "i_landscape_callerloc_y", 0);
        }
    }

    /**
     * Adds the overlay only when none exists, so both the immediate path in onCallStateChanged and
     * the callback can call this without adding twice. initLayoutParams must have run first.
     */
    final void showView() {
        final float scale = context.getResources().getDisplayMetrics().density;

        if (view == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The screen's short and long sides are passed so the touch listener can compute
            // centre offsets in either orientation.
            int smallsize = Math.min(dm.widthPixels, dm.heightPixels);
            int biggersize = Math.max(dm.widthPixels, dm.heightPixels);
            // Converts 300 by 125 dp to pixels, rounding to nearest; at density 3.0 this gives 900
            // by 375.
            final int width = (int) (300 * scale + 0.5f);
            final int height = (int) (125 * scale + 0.5f);

            view = new CallerLocView(context, formattedNumber, location);
            final CallerLocTouchListener on = new CallerLocTouchListener(this, smallsize, width, biggersize, height);
            view.setOnTouchListener(on);
            windowManager.addView(view, layoutParams);
        }
    }

    final boolean isPortrait() {
        // 2 is Configuration.ORIENTATION_LANDSCAPE, so every other value counts as portrait.
        return context.getResources().getConfiguration().orientation != 2;
    }

    public void onCallStateChanged(final int state, final String incomingCallerNumber) {

        LevelLogger.debug("CallerLoc", "Incoming call from: " + incomingCallerNumber + "state " + state);
        switch (state) {
        case TelephonyManager.CALL_STATE_RINGING:
            // 手机响铃
            if (!TextUtils.isEmpty(incomingCallerNumber)) {
                // A new ringing call clears the ended flag before any lookup result can arrive.
                callEnded = false;
                formattedNumber = GeoLookup.lookupLocation(incomingCallerNumber);
                LevelLogger.debug("CallerLoc", "count = " + callCount);
                if (callCount == 0) {
                    callCount += 1;
                    callState = state;
                    initLayoutParams();
                    // The callback is passed along for a result delivered later; a non-null return
                    // is used right away below.
                    final GeoInfo geoinfo = GeoLocator.getGeoInfo(incomingCallerNumber, -1, callback);
                    if (geoinfo != null) {
                        if (TextUtils.isEmpty(geoinfo.getGeoLocation())) {
                            location = "UNKNOWN";
                        } else {
                            location = geoinfo.getGeoLocation();
                        }

                        if (AppSettings.isEnabled(PrefKey.HIDE_CALLRELOCATION)) {
                            LevelLogger.debug("CallerLoc", "create layout view ");
                            showView();
                        }
                    }
                }
            }
            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
            // 手机摘机
            LevelLogger.debug("CallerLoc", "off hook action");
            callState = state;
            break;

        case TelephonyManager.CALL_STATE_IDLE:
            // 手机空闲
            // 维持一个状态机
            if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                // At most one of the two branches runs: each sets callState to idle, so the other
                // no longer matches.
                if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    LevelLogger.debug("CallerLoc", "挂断");
                    callCount = 0;
                    callEnded = true;
                    callState = state;
                    if (windowManager != null && view != null) {
                        windowManager.removeView(view);
                        // Position is saved after removal, while layoutParams still holds the last
                        // dragged offset.
                        saveViewPosition();
                    }
                    view = null;
                }
                // 响铃因为拒接而导致的CALL_STATE_IDLE
                if (callState == TelephonyManager.CALL_STATE_RINGING) {
                    LevelLogger.debug("CallerLoc", "拒接");
                    callCount = 0;
                    callEnded = true;
                    callState = state;
                    if (windowManager != null && view != null) {
                        windowManager.removeView(view);
                        saveViewPosition();
                    }
                    view = null;
                }
            }
            break;
        }

    }
}
