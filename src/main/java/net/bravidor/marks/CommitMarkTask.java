/*
 * Submits the user's chosen mark type for a phone number and region code to the mark-submit
 * endpoint, and passes the raw response string to handleCallback.
 */
package net.bravidor.marks;

import android.content.Context;

import com.dalneno.common.api.ApiException;
import com.dalneno.common.task.TaskStatus;

import net.bravidor.common.api.ApiClient;
import net.bravidor.common.signing.RequestBuilder;

import org.json.JSONException;

public class CommitMarkTask extends TaskStatus {

	private Context mContext;
	private String country_code;
	private String phone_num;
	private MarkInfo info;
	private String custom;

	public CommitMarkTask(Context mContext, String code, String num,MarkInfo info,String custom) {
		this.mContext = mContext;
		this.country_code = code;
		this.phone_num = num;
		this.info = info;
		this.custom = custom;
	}

	/**
	 * Nothing here is caught: exceptions propagate out of execute, and handleCallback runs only
	 * after a response is received.
	 */
	@Override
	protected void execute() throws ApiException, JSONException {

		ApiClient apiClient = new ApiClient();

		RequestBuilder builder = new RequestBuilder(
				"http://pp.service.example/api/mark/submit");

		builder.addParam("marktypes", info.getType());
		// custom is optional and sent only when non-empty. MarksActivity passes null, so its
		// submissions never include it.
		if(custom != null && custom.length()>0){
			builder.addParam("custom", custom);
		}
		builder.addParam("regioncode", country_code);
		builder.addParam("phone", phone_num);
		builder.build();

		String jsonStr = apiClient.request(builder);
		
		handleCallback(jsonStr);
	}

}
