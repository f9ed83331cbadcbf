/*
 * For every broadcast it receives, refreshes the launcher badge from the stored missed-call count
 * when XPhoneApp asks for it, starts XPhoneService if it is not running, and sets
 * Settings2.timeChanged on time or date changes.
 */
package net.bravidor.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalneno.common.prefs.PrefsUtil;

import net.bravidor.XPhoneApp;
import net.bravidor.settings.Settings2;
import net.bravidor.utils.IntentUtils;

public class XPhoneBootUpReceiver extends BroadcastReceiver {
    private int callCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("sb", "onReceive:  onReceive  onReceive");
        callCount = PrefsUtil.getInt(context, "icon_call_num", 0);
        // The badge is set only when the stored count is above zero and needRefreshBadge is true.
        // The flag is cleared first, so later broadcasts skip this until it is set again.
        if (callCount > 0) {
            if(XPhoneApp.needRefreshBadge){
                XPhoneApp.needRefreshBadge = false;
                IntentUtils.setBadgeCount(PrefsUtil.getInt(context, "icon_call_num", 0),  context);
            }
        }

        if (!XPhoneService.isRunning) {
            Intent serviceintIntent = new Intent(context, XPhoneService.class);
            context.startService(serviceintIntent);
        }

        if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED) || intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
            Settings2.timeChanged = true;
        }
    }

}
