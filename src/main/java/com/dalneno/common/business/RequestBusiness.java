/*
 * Implements RequestClient with OkHttp. executeRequest appends the wrapper's params to its URL
 * through Helper.appendParams and converts the wrapper's header map. It then builds a request and
 * runs it on a client that createClient derives from the shared static httpClient for each call,
 * returning response.h().e().
 */
package com.dalneno.common.business;

import com.dalneno.common.net.Helper;
import com.dalneno.common.net.ProtocolWrapper;
import com.dalneno.common.net.RequestClient;
import com.dalneno.common.net.ServerException;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestBusiness implements RequestClient {

	private static OkHttpClient httpClient = new OkHttpClient();

	private static OkHttpClient createClient(String url) {

		OkHttpClient.Builder builder = httpClient.x();

		// HTTPS connections keep the platform's default certificate validation
		return builder.a();
	}
    private String executeRequest(ProtocolWrapper protocolWrapper) throws ServerException, IOException {

        final String url = Helper.appendParams(protocolWrapper.getUrl(), protocolWrapper.getParams());
        final Headers headers = Headers.a(protocolWrapper.getHeaders());
        final Request request = new Request.Builder().a(url).a(headers).a().b();
        final OkHttpClient client = createClient(url);
        final Response response = client.a(request).a();

        // response.h() is closed before throwing, since only the success path reads it; the
        // ServerException takes response.c() as its code and response.e() as its text.
        if (!response.d()) {
            response.h().close();
            throw new ServerException(response.c(), response.e() + "");
        }
        return response.h().e();
    }

    /** {@inheritDoc} */
	@Override
	public String request(ProtocolWrapper protocolWrapper) throws ServerException {
		// Any exception, including the ServerException raised above, becomes the cause of a new
		// ServerException whose code stays -200.
		try {
			return executeRequest(protocolWrapper);
		} catch (Exception e) {
			throw new ServerException(e);
		}
	}
}
