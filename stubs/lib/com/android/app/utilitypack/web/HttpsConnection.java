// Small working replacement of the in-house utility library: blocking HTTP(S) POST over
// java.net.HttpURLConnection. Returns the reply text, or "" on any failure; never throws.
package com.android.app.utilitypack.web;

import android.content.Context;
import android.util.Log;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpsConnection {

    private static final String TAG = "HttpsConnection";
    private static final int TIMEOUT_MS = 60000;

    private HttpsConnection() {
    }

    public static HttpsConnection createHttpConnection(Context context) {
        return new HttpsConnection();
    }

    /** POSTs body (a JSON text) to url. */
    public String getResponseFromHttpPostRequest(String url, String body) {
        try {
            HttpURLConnection connection = open(url, "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
            out.close();
            return readReply(connection);
        } catch (Exception e) {
            Log.w(TAG, "POST " + url + " failed", e);
            return "";
        }
    }

    /** POSTs a multipart entity to url; the third argument is unused. */
    public String openHttpConnection_post_All_Multipart(MultipartEntity entity, String url, Object unused) {
        try {
            HttpURLConnection connection = open(url, entity.getContentType().getValue());
            OutputStream out = connection.getOutputStream();
            entity.writeTo(out);
            out.close();
            return readReply(connection);
        } catch (Exception e) {
            Log.w(TAG, "multipart POST " + url + " failed", e);
            return "";
        }
    }

    private static HttpURLConnection open(String url, String contentType) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", contentType);
        return connection;
    }

    private static String readReply(HttpURLConnection connection) throws Exception {
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
