/* Stand-in for the DataDroid library (com.foxykeep.datadroid): one HTTP GET with query
 * parameters, done with HttpURLConnection. */
package com.foxykeep.datadroid.network;

import android.content.Context;

import com.foxykeep.datadroid.exception.ConnectionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A GET on url with the parameters as a UTF-8 URL-encoded query string.
 */
public final class NetworkConnection {

    /** The server's answer. */
    public static final class ConnectionResult {
        public final String body;

        private ConnectionResult(String body) {
            this.body = body;
        }
    }

    private final String mUrl;
    private HashMap<String, String> mParameters;

    public NetworkConnection(Context context, String url) {
        mUrl = url;
    }

    /** Query parameters; a null value is sent empty. */
    public NetworkConnection setParameters(HashMap<String, String> parameters) {
        mParameters = parameters;
        return this;
    }

    /**
     * Sends the GET and reads the answer as UTF-8.
     *
     * @throws ConnectionException with the status and body for a non-2xx answer, or with status
     *             -1 when no answer could be read
     */
    public ConnectionResult execute() throws ConnectionException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(buildUrl()).openConnection();
            connection.setRequestMethod("GET");
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new ConnectionException(readBody(connection.getErrorStream()), status);
            }
            String body = readBody(connection.getInputStream());
            return new ConnectionResult(body);
        } catch (IOException e) {
            throw new ConnectionException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** url, then "?" (or "&" if url already has a query) and k=v pairs joined by "&". */
    private String buildUrl() throws UnsupportedEncodingException {
        if (mParameters == null || mParameters.isEmpty()) {
            return mUrl;
        }
        StringBuilder sb = new StringBuilder(mUrl);
        char separator = mUrl.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, String> entry : mParameters.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(value, "UTF-8"));
            separator = '&';
        }
        return sb.toString();
    }

    private static String readBody(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
