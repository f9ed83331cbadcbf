/*
 * Runnable that keeps the service's foreground notification in line with the configured default
 * start page. When a start page is set, it builds a notification whose tap opens that page through
 * a package-prefixed action, then calls startForeground. When the page is NONE, it calls
 * stopForeground(true), which removes the notification.
 */
package net.bravidor;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.NotificationCompat;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.StartPage;
import net.bravidor.util.AppHelper;

import bravidor.xphonefree.R;

class ForegroundNotifier implements Runnable {

    final XPhoneService service;

    ForegroundNotifier(XPhoneService service) {
        this.service = service;
    }

    @Override
    public void run() {
        NotificationManagerCompat.from(AppHelper.getContext());
        if(AppSettings.getDefaultScreen() != StartPage.NONE) {
            Intent intent = new Intent();
            String intentAction;
            // CONTACTS and FAVORITES get their own actions; every other start page falls back to
            // the phone screen action.
            switch(AppSettings.getDefaultScreen()) {
                case CONTACTS:
                    intentAction = ".LaunchContacts";
                    break;
                case FAVORITES:
                    intentAction = ".LaunchFavorites";
                    break;
                default:
                    intentAction = ".LaunchPhone";
                    break;
            }
            intent.setAction(AppHelper.getPackageName2() + intentAction);
            try {
                // Id 1 is used on every run, so a later run replaces the earlier foreground
                // notification; on failure the method returns without stopping foreground.
                service.startForeground(1,new NotificationCompat.Builder(AppHelper.getContext())
                    .setContentIntent(PendingIntent.getActivity(AppHelper.getContext(),0,intent,0))
                    .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? AppSettings.getDefaultScreenIcon() : R.drawable.icon_status_notify_empty)
                    .setTicker("")
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(AppSettings.getDefaultScreenTitleShort())
                    .setContentText(AppHelper.getString(R.string.notification_message))
                    .build());
                return;
            } catch(Exception e) {
                return;
            }
        }
        service.stopForeground(true);
    }
}
