/*
 * Runs one update check: sends the app's version code to the update endpoint, parses the reply
 * into PixelPhoneUpdateInfo, copies two of its fields into SystemInfo and passes it to the
 * callback.
 */
package net.bravidor.module.setting.update.task;

import android.content.Context;

import com.dalneno.common.prefs.PrefsUtil;
import com.dalneno.common.task.TaskStatus;

import net.bravidor.module.setting.update.bean.PixelPhoneUpdateInfo;
import net.bravidor.netcommon.client.NetworkClient;
import net.bravidor.netcommon.request.HttpRequest;
import net.bravidor.common.device.SystemInfo;
import net.bravidor.util.AppHelper;

public class RequestUpdateTask extends TaskStatus{

	private final String TAG = RequestUpdateTask.class.getSimpleName();

	private Context mContext;
	
	public RequestUpdateTask(Context context){
		mContext = context;
	}
	
	@Override
	protected void execute() {
		NetworkClient client = new NetworkClient();
		HttpRequest request = new HttpRequest("http://update.appservice.example/api/sjupdate/check");
		request.addParam("versioncode",AppHelper.getVersionCode()+"");
		request.build();
		// Fetch or parse failures are printed and swallowed, so the callback is not called then.
		try{
			String result = client.fetch(request);
			PixelPhoneUpdateInfo info = new PixelPhoneUpdateInfo(result);
			SystemInfo.carrierType = info.getVersionCode();
			SystemInfo.brand = info.getVersionName();
			handleCallback(info);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Placed after the try, so the attempt time is saved whether or not the check succeeded.
		PrefsUtil.putLong(mContext, "MAIN_REUEST_MYSELT_UPDATE", System.currentTimeMillis());
	}

}
