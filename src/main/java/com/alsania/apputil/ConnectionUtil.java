/*
 * Performs one blocking HTTP request and returns the response body as text. encode turns the
 * name/value pairs into a form string, and makeServiceCall either sends it as the POST body or
 * appends it to the URL, then reads the reply. Every failure, including an HTTP status of 400 or
 * above, comes back as an empty string, so callers see either text or nothing. makeServiceCallNew
 * only strips a trailing question mark before delegating.
 */
package com.alsania.apputil;

import android.content.Context;
import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Blocking calls to the school's web service, made off the main thread. Method 1 posts the pairs as
 * a form; any other method sends them in the query string. The answer's body is returned, or ""
 * when there is none.
 */
public class ConnectionUtil {
    public static final int POST = 1;
    private static final int TIMEOUT_MS = 30000;

    public String makeServiceCall(String url, int method, List<NameValuePair> params, Context context) {
        HttpURLConnection connection = null;
        try {
            String form = encode(params);
            // For non-POST calls, the form follows "?", or follows "&" when the URL already has a
            // query. For example, "a?x=1" with the pair b=2 becomes "a?x=1&b=2".
            if (method != POST && !form.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take up to 30 s, and each read may wait up to another 30 s.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (method == POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body is written and its stream closed before the status is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Error responses are not read; getInputStream would throw for them anyway.
            if (connection.getResponseCode() >= 400) {
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads until the end of the stream, where read returns -1.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            // The log shows the final URL, which for non-POST calls includes the query.
            Log.e("ConnectionUtil", "No answer from " + url, e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** As {@link #makeServiceCall}, for endpoints given with a trailing "?". */
    public String makeServiceCallNew(String url, int method, List<NameValuePair> params, Context context) {
        // For example, "svc.aspx?" becomes "svc.aspx", and makeServiceCall then adds "?" again
        // when there are pairs to send.
        return makeServiceCall(url.endsWith("?") ? url.substring(0, url.length() - 1) : url, method, params, context);
    }

    private static String encode(List<NameValuePair> params) throws java.io.UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        // A null list gives an empty form, and null values are sent empty. For example, a=null and
        // b=x give "a=&b=x"; URLEncoder turns spaces into "+".
        if (params != null) {
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        }
        return form.toString();
    }
}
