/*
 * Listens to posted notifications, picks out other apps' call-log notifications, hands them to
 * MissedCallNotifier and cancels them. The service registers itself with MissedCallNotifier on
 * create and clears that on destroy. A notification is recognised by reading the Intent behind its
 * content PendingIntent through reflection and matching the Intent's action and MIME type.
 */
package net.bravidor.engine;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.provider.CallLog;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import net.bravidor.engine.reflect.Reflect;
import net.bravidor.utils.IntentUtils;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class XPhoneNotificationService extends NotificationListenerService {
    @Override
    public void onCreate() {
        super.onCreate();
        MissedCallNotifier.setService((Object) this);
    }

    @Override
    public void onDestroy() {
        MissedCallNotifier.setService((Object) null);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (isCallLogNotification(sbn)) {
            MissedCallNotifier.onMissedCallNotification(sbn.getNotification());
            // From Lollipop on, the notification is cancelled by its key; on older versions, by
            // package, tag and id.
            if (IntentUtils.isAtLeastLollipop()) {
                cancelNotification(sbn.getKey());
            } else {
                cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    /**
     * Non-clearable notifications and this app's own notifications never match. The Intent comes
     * from PendingIntent's getIntent called reflectively, and any failure along the way, including
     * a null content intent or a null Intent, yields false.
     */
    private boolean isCallLogNotification(StatusBarNotification sbn) {
        if (!sbn.isClearable())
            return false;
        if (TextUtils.equals(sbn.getPackageName(), getPackageName()))
            return false;
        try {
            Intent intent = (Intent) Reflect.getMethod(PendingIntent.class, "getIntent").invoke(sbn.getNotification().contentIntent);
            if (intent != null) {
                String action = intent.getAction();
                String type = intent.getType();

                // Android native calls uri.
                if (TextUtils.equals(Intent.ACTION_VIEW, action)
                        && (TextUtils.equals(CallLog.Calls.CONTENT_TYPE, type)
                        || TextUtils.equals(CallLog.Calls.CONTENT_ITEM_TYPE, type))) {
                    return true;
                }

                // Also matches these fixed dialer and call-log actions.
                if (TextUtils.equals("com.android.phone.action.RECENT_CALLS", action)
                        || TextUtils.equals("com.sec.android.app.dialertab.calllog.DetailViewActivity", action)
                        || TextUtils.equals("com.sec.android.app.dialertab.calllog.LogsListActivity", action)
                        || TextUtils.equals("com.android.incallui.ACTION_GO_CALL_LOG", action)) {
                    return true;
                }
                return false;
            }
        } catch (Exception ex) {
            // Do nothing.
        }
        return false;
    }

    /**
     * Sweeps all active notifications and cancels every call-log one by package, tag and id,
     * returning true if at least one was cancelled. Any exception ends the sweep and returns the
     * result so far.
     */
    protected boolean cancelCallLogNotifications() {
        boolean b = false;
        try {
            StatusBarNotification[] sbns = getActiveNotifications();
            if (sbns != null) {
                for (StatusBarNotification sbn : sbns) {
                    if (isCallLogNotification(sbn)) {
                        cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
                        b = true;
                    }
                }
            }
        } catch (Exception ex) {
            // Do nothing.
        }
        return b;
    }
}
