package net.bravidor.netcommon.client;

import com.dalneno.common.exception.HttpException;

import java.io.IOException;

import net.bravidor.netcommon.request.HttpRequest;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Sends built HttpRequests through one shared client and returns the body of the answer.
 */
public class NetworkClient {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The body of a 2xx answer; any other status, or no answer, throws HttpException.
     */
    public String fetch(HttpRequest request) throws HttpException {
        try (Response response = client.newCall(request.getRequest()).execute()) {
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), response.message());
            }
            return response.body().string();
        } catch (IOException e) {
            throw new HttpException(-1, String.valueOf(e.getMessage()));
        }
    }
}
