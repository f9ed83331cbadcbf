/*
 * Turns system connectivity broadcasts into NetworkStateEvent posts on the default EventBus,
 * posting only when availability differs from the last state this receiver recorded.
 */
package net.bravidor.module.assistant.ad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import net.bravidor.module.assistant.ad.model.NetworkStateEvent;

import org.greenrobot.eventbus.EventBus;
import net.bravidor.analytics.DeviceUtil;

public class MainGlobalReceiver extends BroadcastReceiver
{
    public static String connectivityChangeTag = "CONNECTIVITY_CHANGE";

    @Override public void onReceive(Context context, Intent intent)
    {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
        {
            if (DeviceUtil.isNetworkAvailable(context) == true)
            {
                // networkState starts at 0, so a first broadcast while connected posts nothing;
                // only changes of state are announced.
                if (networkState != 0)
                {
                    NetworkStateEvent event = new NetworkStateEvent();
                    event.setState(0);
                    EventBus.getDefault().post(event);
                }
                networkState = 0;
            } else
            {
                if (networkState != 1)
                {
                    NetworkStateEvent event = new NetworkStateEvent();
                    event.setState(1);
                    EventBus.getDefault().post(event);
                }
                networkState = 1;
            }
        }
    }

    // 0 = connected, 1 = disconnected
    private int networkState;
}
