package com.dalneno.common.http;

import com.dalneno.common.api.ApiException;
import com.dalneno.common.api.HttpClient2;
import com.dalneno.common.api.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts the request's parameters and results as a form and returns the reply's body; a reply other
 * than 2xx throws ApiException with its status.
 */
public class HttpRequestClient implements HttpClient2 {
    private static final int TIMEOUT = 15000;

    @Override
    public String execute(RequestParams params) throws ApiException {
        try {
            Map<String, String> fields = new LinkedHashMap<>(params.getParams());
            fields.putAll(params.getResults());
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (form.length() > 0)
                    form.append('&');
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(params.getUrl()).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
                int status = connection.getResponseCode();
                if (status / 100 != 2)
                    throw new ApiException(status, connection.getResponseMessage());
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0)
                        body.write(buffer, 0, n);
                    return body.toString("UTF-8");
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }
}
