/*
 * Sends a request through an HttpRequestClient, parses the raw response into ResponseInfo and
 * returns it only when it reports success. Any other response, a 403 included, raises ApiException
 * with the response's code and message. request() returns just the result string.
 */
package net.bravidor.common.api;

import com.dalneno.common.http.HttpRequestClient;
import com.dalneno.common.api.ApiException;
import com.dalneno.common.api.HttpClient2;
import com.dalneno.common.api.RequestParams;

import net.bravidor.common.bean.ResponseInfo;

import org.json.JSONException;

public class ApiClient {
	private HttpClient2 client;

	public ApiClient() {
		client = new HttpRequestClient();
	}

	public String request(RequestParams params) throws ApiException,
			JSONException {
		return sendRequest(params).getResult();
	}

	public ResponseInfo sendRequest(RequestParams params) throws ApiException,
			JSONException {
		String response = client.execute(params);
		ResponseInfo info = new ResponseInfo(response);
		if (info == null || !info.isSuccess()) {
			if (info.getCode() == 403) {
			}
			throw new ApiException(info.getCode(), info.getMessage());
		}
		return info;
	}

}
