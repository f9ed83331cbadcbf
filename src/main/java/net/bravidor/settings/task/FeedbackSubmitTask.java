/*
 * Sends a feedback email address and text to a fixed endpoint in one blocking request, then passes
 * the response's code and message to a callback. The work happens in run, so the caller chooses
 * the thread, and the callback runs on that same thread.
 */
package net.bravidor.settings.task;

import net.bravidor.common.base.BaseRequestBusiness;
import net.bravidor.common.bean.ResponseInfo;
import net.bravidor.common.protocol.GeniusProtocol;
import net.bravidor.settings.wrapper.FeedbackResponseWrapper;
import net.bravidor.settings.wrapper.FeedbakcResponseResultWrapper;

public class FeedbackSubmitTask implements Runnable {

	/**
	 * Defaults to empty, but the constructor overwrites it with whatever is passed, null included.
	 */
	private String email = "";
	private String content = "";
	private FeedbackRequestCallBack callback;

	public FeedbackSubmitTask(String email, String content,
			FeedbackRequestCallBack callback) {
		this.email = email;
		this.content = content;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Any failure, including one thrown by the callback, is printed and then reported to the
		// callback with -1 as its code.
		try {
			GeniusProtocol protocol = new GeniusProtocol("http://feedback.example/api/fb/submit");
			protocol.putParam("email", email);
			protocol.putParam("cont", content);
			// Parameters are put before build, and only then is the protocol handed to the
			// request.
			protocol.build();
			ResponseInfo responseInfo = new BaseRequestBusiness()
					.requestInfo(protocol);
			// Only the code and the message are copied; no result payload is set.
			FeedbackResponseWrapper<FeedbakcResponseResultWrapper> response = new FeedbackResponseWrapper<FeedbakcResponseResultWrapper>();
			response.setCode(responseInfo.getCode());
			response.setMessage(responseInfo.getMessage());
			callback.onResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
			FeedbackResponseWrapper<FeedbakcResponseResultWrapper> response = new FeedbackResponseWrapper<FeedbakcResponseResultWrapper>();
			response.setCode(-1);
			response.setMessage(e.getMessage());
			callback.onResponse(response);
		}
	}

	/**
	 * Receives the outcome. A code of -1 marks a local failure, and its message is the exception's
	 * message, which may be null.
	 */
	public interface FeedbackRequestCallBack {
		public void onResponse(
				FeedbackResponseWrapper<FeedbakcResponseResultWrapper> response);
	}

}
