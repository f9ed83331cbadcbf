/*
 * Runs a background service that carries out requests arriving as start intents on a dedicated
 * worker thread: the integer extra "msg" selects the action, where 1 refreshes the foreground
 * notification and 2 dials the number in the "phone" extra. onCreate starts a HandlerThread, and
 * that thread's looper callback creates the handler, publishes it in the static serviceHandler and
 * replays any codes queued in pendingMessages before then. onStartCommand either queues the code,
 * when no handler exists yet, or posts it to the handler. onDestroy clears the handler and stops
 * the thread.
 */
package net.bravidor.engine;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.support.v7.app.NotificationCompat;

import java.util.LinkedList;

import net.bravidor.XPhoneApp;
import net.bravidor.settings.Settings2;
import net.bravidor.utils.IntentUtils;

import bravidor.xphonefree.R;

public class XPhoneService extends Service {
    /**
     * Static flag visible to the whole process; it is set as soon as onCreate has started the
     * worker thread, which is before its handler exists, and cleared in onDestroy.
     */
    public static boolean isRunning = false;
    /**
     * Handler bound to the worker thread's looper; it is null until onLooperPrepared runs and
     * again after onDestroy, and onStartCommand uses null to decide whether to queue a request.
     */
    private static Handler serviceHandler;
    private HandlerThread workerThread;
    /**
     * Message codes received before the handler existed, kept in arrival order; the list also
     * serves as the lock that orders queuing against the replay in onLooperPrepared.
     */
    LinkedList<Integer> pendingMessages = new LinkedList<>();

    @SuppressLint("NewApi")
    private void updateNotification() {
        // The rebuild runs 2000 ms after the request and reads Settings2 only at that point, so
        // the launch type and title current at that moment are used.
        IntentUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no launch type, the service leaves the foreground and removes its
                // notification instead of showing one.
                if (Settings2.getLaunchType() == Settings2.LaunchType.NONE) {
                    stopForeground(true);
                } else {
                    Intent notifyIntent = new Intent();
                    // The tap action is the package name plus a suffix; any launch type other than
                    // CONTACTS or FAVORITES falls through to .LaunchPhone.
                    switch (Settings2.getLaunchType()) {
                        case CONTACTS:
                            notifyIntent.setAction(XPhoneApp.getContext().getPackageName() + ".LaunchContacts");
                            break;
                        case FAVORITES:
                            notifyIntent.setAction(XPhoneApp.getContext().getPackageName() + ".LaunchFavorites");
                            break;
                        default:
                            notifyIntent.setAction(XPhoneApp.getContext().getPackageName() + ".LaunchPhone");
                            break;
                    }
                    // Builder类 ： 创建notification对象 默认的显示布局
                    try {
                        // Below API 14 a fixed drawable is used as the small icon instead of
                        // Settings2.getNotificationIcon().
                        Notification notification = new NotificationCompat.Builder(XPhoneApp.getContext())
                                .setContentIntent(PendingIntent.getActivity(XPhoneApp.getContext(), 0, notifyIntent, 0))
                                .setSmallIcon(Build.VERSION.SDK_INT >= 14 ? Settings2.getNotificationIcon() : R.drawable.icon_status_notify_empty)
                                .setTicker("")
                                .setWhen(0)
                                .setAutoCancel(true)
                                .setContentTitle(Settings2.getNotificationTitle())
                                .setContentText(XPhoneApp.getContext().getString(R.string.notification_message))
                                .build();
                        // Notification id 1 is reused on every refresh, so each call replaces the
                        // previous notification rather than adding another.
                        startForeground(1, notification);
                    } catch (Exception e) {
                    }
                }
            }
        }, 2000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The looper callback runs on the new thread itself, so the handler created there is bound
        // to the worker looper and all dial and refresh handling happens off the main thread at
        // background priority.
        workerThread = new HandlerThread(XPhoneService.class.getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND) {
            @Override
            protected void onLooperPrepared() {
                // 初始化handler
                final Handler handler = new Handler(getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // place a call to the number carried in msg.obj
                            case 2:
                                String number = (String) msg.obj;
                                CallDialer.dial(XPhoneApp.getContext(), number, false, null);
                                break;

                            // refresh the foreground notification
                            case 1:
                                updateNotification();
                                break;
                        }
                    }
                };

                // Publishing the handler and draining the queue under the same lock that
                // onStartCommand takes means each code is either queued before this block and
                // replayed here, or sent afterwards straight to the handler, so none falls between
                // the two. Replayed codes are sent as empty messages, which is why dial requests,
                // needing a number object, are never queued.
                synchronized (pendingMessages) {
                    serviceHandler = handler;
                    for (int msg : pendingMessages) {
                        serviceHandler.sendEmptyMessage(msg);
                    }
                    pendingMessages.clear();
                }
            }
        };
        workerThread.start();
        isRunning = true;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        // Clearing the static handler makes later start requests queue instead of posting to a
        // finished looper; quit() also drops any messages still waiting on the thread.
        serviceHandler = null;
        workerThread.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null) {
            // A missing "msg" extra yields -1, and the intent is then ignored.
            final int msg = intent.getIntExtra("msg", -1);
            if (msg != -1) {
                // The handler is checked once without the lock for the common case, then again
                // inside it, because onLooperPrepared may publish the handler in between.
                if (serviceHandler == null) {
                    synchronized (pendingMessages) {
                        if (serviceHandler == null) {
                            // calls are not queued until the worker thread is ready
                            if (msg != 2) {
                                pendingMessages.add(msg);
                            }
                            return START_NOT_STICKY;
                        }
                    }
                }
                // Dial requests carry the number as msg.obj; on devices whose Build.MANUFACTURER
                // matches the string below, ignoring case, the dial is delayed 800 ms, and
                // elsewhere it is posted at once.
                if (msg == 2) {
                    if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                        serviceHandler.sendMessageDelayed(serviceHandler.obtainMessage(msg, intent.getStringExtra("phone")), 800);
                    } else {
                        serviceHandler.sendMessage(serviceHandler.obtainMessage(msg, intent.getStringExtra("phone")));
                    }
                } else {
                    serviceHandler.sendEmptyMessage(msg);
                }
            }
        } else if (serviceHandler != null) {
            serviceHandler.sendEmptyMessage(1);
        }
        // START_NOT_STICKY tells the system not to recreate the service after killing it unless
        // new start intents arrive.
        return START_NOT_STICKY;
    }
}
