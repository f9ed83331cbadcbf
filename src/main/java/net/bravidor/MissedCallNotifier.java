/*
 * Tracks missed calls from the system call log and shows one summary notification for them. All
 * state is static. lastCheck marks the time after which calls count as new, and the one shared
 * missedCalls holder is refilled by loadMissedCalls and read by showNotification and
 * hasMissedCalls. refresh resets lastCheck and registers a call log observer whose update task
 * runs loadMissedCalls and showNotification. clearMissed marks calls read, cancels notifications,
 * and resets lastCheck and the count.
 */
package net.bravidor;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Pair;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.AppHelper;
import net.bravidor.util.BitmapUtils;
import net.bravidor.util.CallEntry;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.DataKind;
import net.bravidor.util.DateUtils;
import net.bravidor.util.ImageCache;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.ResizeType;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ResultTask;
import net.bravidor.util.T9Matcher;
import net.bravidor.calllog.CallLogManager;

import bravidor.xphonefree.R;

public class MissedCallNotifier {

    /**
     * notify and cancel both use this tag together with notificationId, so the two values must
     * stay in step.
     */
    public static String notificationTag = "pp_notification_missed_calls";
    public static int notificationId = 1982;
    /**
     * When set, its sound, vibration, lights and flags, plus category, visibility and colour on
     * Lollipop and later, are copied onto each built notification.
     */
    public static Notification notificationTemplate;

    /**
     * Created lazily by CallLogObserver and reused for every later call log change.
     */
    static ResultTask<Void> updateTask;

    /**
     * loadMissedCalls counts only call log rows whose date is greater than this value.
     */
    private static long lastCheck;

    /**
     * Opens the notification listener settings screen.
     */
    static final Intent notificationSettingsIntent =
        new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");

    /**
     * One shared instance; loadMissedCalls overwrites every field on each run, so readers see only
     * the latest load.
     */
    static final MissedCallInfo missedCalls = new MissedCallInfo();
    /** Notification listener service instance, if any; used to cancel its call notifications. */
    public static Object notificationService = null;

    /**
     * Each call resets lastCheck to now and, when hasPermission holds, registers a new
     * CallLogObserver, so calls made before this moment are not counted.
     */
    public static void refresh() {
        updateLastCheck();
        if(hasPermission()) {
            CallLogManager.getInstance().addListener(new CallLogObserver());
        }
    }

    /**
     * Opens the notification listener settings when supported.
     */
    public static boolean isListenerEnabled(Context context) {
        // True only when hasPermission holds and AppHelper.startActivitySafe reports the activity
        // started; the && skips the start entirely when permission is false.
        return hasPermission() && AppHelper.startActivitySafe(context,notificationSettingsIntent);
    }

    public static boolean hasPermission() {
        // Depends only on the platform version check, not on any granted permission.
        return AppHelper.isJellyBeanMr2OrLater();
    }

    public static boolean isSettingsAvailable() {
        if(hasPermission()) {
            try {
                // True when some activity can handle the listener settings intent; a failed lookup
                // gives false.
                return AppHelper.getContext().getPackageManager().resolveActivity(notificationSettingsIntent,0) != null;
            } catch(Exception e) {
            }
        }
        return false;
    }

    public static boolean isServiceBound() {
        return notificationService != null;
    }

    public static boolean hasMissedCalls() {
        // A nonzero cached count answers without querying the provider; otherwise the call log is
        // checked for unread missed calls.
        return missedCalls.count != 0 || hasUnreadCalls();
    }

    public static boolean markCallsRead() {
        try {
            // From Ice Cream Sandwich on, rows are also marked read and are matched by either the
            // new flag or a false is_read column; earlier versions only clear new.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.NEW, false);
                values.put(CallLog.Calls.IS_READ, true);
                // True when at least one row changed; a provider error gives false.
                return AppHelper.getContext().getContentResolver().update(
                    CallLog.Calls.CONTENT_URI,
                    values,
                    "new OR NOT is_read",
                    null) != 0;
            } else {
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.NEW, false);
                return AppHelper.getContext().getContentResolver().update(
                    CallLog.Calls.CONTENT_URI,
                    values,
                    "new",
                    null) != 0;
            }
        } catch(Exception e) {
        }
        return false;
    }

    public static void clearMissed() {
        // Rows are marked read first, then the app's own notification is cancelled, and so are the
        // listener service's call notifications if it is bound. lastCheck then moves to now, so
        // the next load counts only later calls.
        markCallsRead();
        cancelNotification();
        //If we are using the NotificationListenerService, allow to cancel call notifications
        if(notificationService != null) {
            ((XPhoneNotificationService) notificationService).cancelCallNotifications();
        }
        updateLastCheck();
        missedCalls.count = 0;
    }

    public static void updateLastCheck() {
        lastCheck = DateUtils.now();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void showNotification() {
        // Reloads the summary first, so the notification reflects the call log and not a stale
        // count; with no missed calls, nothing is posted.
        loadMissedCalls();
        if(missedCalls.count == 0) {
            return;
        }
        Context context = AppHelper.getContext();
        final NotificationManager notificationManager = (NotificationManager) AppHelper.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent dialIntent = new Intent(AppHelper.getContext(), XPhoneActivity.class);
        Notification.Builder notificationBuilder = new Notification.Builder(context)
            .setAutoCancel(true)
            .setWhen(missedCalls.timestamp)
            .setSmallIcon(android.R.drawable.stat_notify_missed_call)
            .setContentIntent(PendingIntent.getActivity(context,0,dialIntent,0))
            .setContentTitle(AppHelper.getString(missedCalls.count > 1 ?
                R.string.missed_notification_title_n :
                R.string.missed_notification_title_1))
            .setDeleteIntent(PendingIntent.getBroadcast(
                context,
                0,
                new Intent("net.bravidor.NOTIFICATION_MISSED_CALLS_DELETED",null,context,XPhoneNotificationReceiver.class),0));

        // A ticker is added only when a template exists and its ticker text is empty; with no
        // template, no ticker is set.
        if(notificationTemplate != null && TextUtils.isEmpty(notificationTemplate.tickerText)) {
            //If there is no ticker, make one
            notificationBuilder.setTicker(context.getString(R.string.missed_notification_from, missedCalls.name));
        }

        // Without a single caller number, the text shows the count, for example 3 missed calls.
        // With one known caller, it shows the name and avatar, plus a badge number when the count
        // is above 1.
        if(missedCalls.count < 1 || TextUtils.isEmpty(missedCalls.number)) {
            notificationBuilder.setContentText(context.getString(R.string.missed_notification_n_missed_calls,missedCalls.count));
        } else {
            notificationBuilder.setContentText(missedCalls.name);
            notificationBuilder.setLargeIcon(missedCalls.avatar);
            if(missedCalls.count > 1) {
                notificationBuilder.setNumber(missedCalls.count);
            }
        }

        Notification notif = notificationBuilder.build();
        // Template fields overwrite the builder's values, which is why auto-cancel and priority
        // are set again afterwards.
        if(notificationTemplate != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notif.audioAttributes = notificationTemplate.audioAttributes;
                notif.category = notificationTemplate.category;
                notif.visibility = notificationTemplate.visibility;
                notif.color = notificationTemplate.color;
            }
            notif.defaults = notificationTemplate.defaults;
            notif.flags = notificationTemplate.flags;
            notif.ledARGB = notificationTemplate.ledARGB;
            notif.ledOffMS = notificationTemplate.ledOffMS;
            notif.ledOnMS = notificationTemplate.ledOnMS;
            notif.priority = notificationTemplate.priority;
            notif.vibrate = notificationTemplate.vibrate;
        }
        // Applied after the template copy, so the template cannot drop auto-cancel or lower the
        // priority.
        notif.flags |= Notification.FLAG_AUTO_CANCEL;
        notif.priority = Notification.PRIORITY_MAX;
        notificationManager.notify(notificationTag,notificationId,notif);
    }

    public static boolean loadMissedCalls() {
        // The previous number is saved before the reset, so a repeat caller can be detected at the
        // end.
        String lastNumber = missedCalls.count != 0 ? missedCalls.number : "";
        // Every field is cleared first; if the query fails, the summary stays empty and the method
        // returns false.
        missedCalls.timestamp = 0;
        missedCalls.avatar = null;
        missedCalls.name = "";
        missedCalls.number = "";
        missedCalls.count = 0;
        Cursor cursor = null;
        try {
            // The default sort order is newest first, so the first missed row supplies the
            // timestamp, number, name and avatar.
            cursor = AppHelper.getContext().getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                CallLogManager.projection,
                CallLog.Calls.DATE + ">?",
                new String[]{String.valueOf(lastCheck)},
                CallLog.Calls.DEFAULT_SORT_ORDER + " ");

            // A null cursor makes this line throw; the catch leaves the summary cleared, and the
            // result is false.
            final int dateOfs = cursor.getColumnIndex(CallLog.Calls.DATE);
            final int numberOfs = cursor.getColumnIndex(CallLog.Calls.NUMBER);
            final int typeOfs = cursor.getColumnIndex(CallLog.Calls.TYPE);
            final int durationOfs = cursor.getColumnIndex(CallLog.Calls.DURATION);

            if(cursor.moveToFirst()) {
                do {
                    CallEntry ce = new CallEntry(
                        0,
                        cursor.getLong(dateOfs),
                        cursor.getLong(durationOfs),
                        cursor.getInt(typeOfs),
                        cursor.getString(numberOfs),
                        null);

                    // Every missed row after lastCheck raises the count; only the first one fills
                    // in caller details.
                    if(ce.isMissed()) {
                        missedCalls.count += 1;
                        if(TextUtils.isEmpty(missedCalls.number)) {
                            if(missedCalls.timestamp == 0) {
                                missedCalls.timestamp = ce.getDate();
                                missedCalls.number = ce.getPhone();
                                // Finds the best matching contact. Its name gets the phone label
                                // appended in parentheses, and its photo becomes the large icon.
                                final Pair<Contact,Integer> found = T9Matcher.findBestContact(ce.getPhone());
                                if(found != null) {
                                    missedCalls.name = found.first.getDisplayName(AppSettings.getHistoryName());
                                    PhoneItem phone = (PhoneItem) found.first.getDataAt(DataKind.PHONE,found.second);
                                    if(!TextUtils.isEmpty(phone.getLabel())) {
                                        missedCalls.name += "(" + phone.getLabel() + ")";
                                    }
                                    if(found.first.hasPhotoData()) {
                                        // The avatar is a square sized to the smaller of the
                                        // platform's large-icon width and height, for example 64
                                        // when they are 64 by 72.
                                        final int largeIcon = Math.min(
                                            AppHelper.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
                                            AppHelper.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height));
                                        final Bitmap scaled = ImageCache.scaleBitmap(found.first,largeIcon,largeIcon, ResizeType.RESIZE_TYPE_PROP_INNER);
                                        // The photo is masked onto the blank square; if either
                                        // bitmap could not be made, the avatar may stay blank or
                                        // null.
                                        missedCalls.avatar = BitmapUtils.createBitmapSafe(largeIcon, largeIcon, Bitmap.Config.ARGB_8888);
                                        if(missedCalls.avatar != null && scaled != null) {
                                            CanvasHelper.drawMaskedBitmap(
                                                new Canvas(missedCalls.avatar),
                                                scaled,
                                                BitmapUtils.scaleBitmap(
                                                    ResourceCache.getBitmap(R.drawable.list_item_avatar_mask_x100),
                                                    largeIcon,
                                                    largeIcon,
                                                    true),
                                                12,
                                                missedCalls.avatar.getWidth() >> 1,
                                                missedCalls.avatar.getWidth() >> 1);
                                        }
                                    }
                                } else {
                                    // Without a matching contact, the call entry's own display
                                    // name is used.
                                    missedCalls.name = ce.getDisplayName();
                                }
                            }
                            if(missedCalls.count > 1 && TextUtils.equals(missedCalls.number,ce.getPhone())) {
                                missedCalls.number = "";
                                missedCalls.name = "";
                                missedCalls.avatar = null;
                            }
                        }
                    }
                } while(cursor.moveToNext());
            }
            if(cursor != null) {
                cursor.close();
            }
        } catch(Exception e) {
            if(cursor != null) {
                try {
                    cursor.close();
                } catch(Exception ex) {
                }
            }
        }
        // If the newest caller is the one shown last time and there are now several missed calls,
        // the number is cleared, so the notification falls back to the count text.
        if(!TextUtils.isEmpty(lastNumber) && TextUtils.equals(lastNumber,missedCalls.number) && missedCalls.count > 1) {
            missedCalls.number = "";
        }
        return missedCalls.count > 0;
    }

    /**
     * Scans rows that are new or unread (only new before Ice Cream Sandwich) and stops at the
     * first missed call. A null cursor gives false, and an empty one makes getInt throw, which the
     * catch also turns into false.
     */
    private static boolean hasUnreadCalls() {
        boolean unreadCallFlag = false;
        Cursor query = null;
        try {
            query = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ?
                AppHelper.getContext().getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.TYPE},
                    "new OR NOT is_read",
                    null,
                    null) :
                AppHelper.getContext().getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.TYPE},
                    "new",
                    null,
                    null);

            if(query == null) {
                return unreadCallFlag;
            }
            query.moveToFirst();
            boolean hasUnread = unreadCallFlag;
            do {
                final int type = query.getInt(0);
                boolean unreadCallFlag2;
                if(type == CallLog.Calls.MISSED_TYPE) {
                    unreadCallFlag2 = true;
                } else {
                    unreadCallFlag2 = unreadCallFlag;
                }
                unreadCallFlag = unreadCallFlag2;
                hasUnread = unreadCallFlag2;
                if(unreadCallFlag2) {
                    break;
                }
            } while(query.moveToNext());
            if(query != null) {
                query.close();
            }
            return hasUnread;
        } catch(Exception e) {
            if(query != null) {
                try {
                    query.close();
                } catch(Exception e2) {
                }
            }
        }
        return unreadCallFlag;
    }

    /**
     * Cancels by the same tag and id that showNotification posts with.
     */
    private static void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) AppHelper.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationTag,notificationId);
    }
}
