/*
 * Posts the email and content as the "email" and "cont" parameters of one request, then hands the
 * outcome to a FeedbackCallback as a SettingValue that holds the reply code as its value and the
 * reply message as its key.
 */
package net.bravidor.settings.feedback;

import net.bravidor.common.api.ApiClient;
import net.bravidor.common.bean.ResponseInfo;
import net.bravidor.common.signing.RequestBuilder;
import net.bravidor.settings.model.SettingValue;

/**
 * Sends one feedback message and reports the server reply, or -1 when it failed, through the
 * callback, on whichever thread runs it.
 */
public class FeedbackTask implements Runnable {
	private String EMAIL = "";
	private String CONTENT = "";
	private FeedbackCallback callback;
	public FeedbackTask(String email,String content,FeedbackCallback cb){
		this.EMAIL = email;
		this.CONTENT = content;
		this.callback = cb;
	}
	@Override
	public void run() {
		try {
			RequestBuilder requestBuilder = new RequestBuilder("http://feedback.example/api/fb/submit");
			requestBuilder.addParam("email", EMAIL);
			requestBuilder.addParam("cont", CONTENT);
			// build() is called after every addParam and before sendRequest.
			requestBuilder.build();
			ApiClient apiClient = new ApiClient();
			ResponseInfo ret = apiClient.sendRequest(requestBuilder);
			SettingValue<Object> sv = new SettingValue<Object>();
			// A null reply would throw a NullPointerException here and end in the catch branch.
			sv.setValue(ret.getCode());
			sv.setKey(ret.getMessage());
			callback.onResult(sv);
		} catch (Exception e) {
			e.printStackTrace();
			SettingValue<Object> sv = new SettingValue<Object>();
			sv.setValue(-1);
			sv.setKey(e.getMessage());
			callback.onResult(sv);
		}
		
	}

}
