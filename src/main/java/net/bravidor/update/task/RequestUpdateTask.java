/*
 * Asks an update server whether a newer build exists by sending the app's version code. It parses
 * the reply into PixelPhoneUpdateInfo, copies its version code and name into the static SystemInfo
 * fields carrierType and brand, and passes the info to handleCallback. It then stores the current
 * time in preferences.
 */
package net.bravidor.update.task;

import android.content.Context;

import com.dalneno.common.util.PreferenceHelper;
import com.dalneno.common.task.TaskStatus;

import net.bravidor.common.api.ApiClient;
import net.bravidor.common.device.SystemInfo;
import net.bravidor.common.signing.RequestBuilder;
import net.bravidor.update.bean.PixelPhoneUpdateInfo;
import net.bravidor.util.AppHelper;

public class RequestUpdateTask extends TaskStatus {
    private final String TAG = RequestUpdateTask.class.getSimpleName();
    private Context mContext;

    public RequestUpdateTask(Context ctx){
        mContext = ctx;
    }

    @Override
    protected void execute() {

            ApiClient apiClient = new ApiClient();

            RequestBuilder requestBuilder = new RequestBuilder("http://update.vendor.example/api/sjupdate/check");

            requestBuilder.addParam("versioncode", AppHelper.getVersionCode() + "");
            requestBuilder.build();

            try {
                String updateData = apiClient.request(requestBuilder);
                PixelPhoneUpdateInfo info = new PixelPhoneUpdateInfo(updateData);
                SystemInfo.carrierType = info.getVersionCode();
                SystemInfo.brand = info.getVersionName();
                handleCallback(info);
            } catch (Exception e) {
            }


        // This runs after the try block, so the check time is stored even when the request or
        // parsing throws.
        PreferenceHelper.putLong(mContext, "MAIN_REUEST_MYSELT_UPDATE", System.currentTimeMillis());

    }


}
