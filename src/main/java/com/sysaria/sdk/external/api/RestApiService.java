/*
 * Runs blocking JSON POSTs on a shared thread pool and relays each outcome to an INetworkListener
 * through a main-looper Handler. doPostStr queues the work, post does the HTTP exchange and
 * returns the body as text, and doPostStr parses that text and picks the callback. All callers
 * share the single instance and its executor.
 */
package com.sysaria.sdk.external.api;

import android.os.Handler;
import android.os.Looper;

import com.sysaria.sdk.base.SGameLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Posts JSON off the main thread and answers on the main thread: an HTTP 200 answer goes to
 * onFinished as JSON whatever its code, any other status or an I/O failure to onError.
 */
public class RestApiService {
    /**
     * Created eagerly with the class, so every getInstance call returns this same object and
     * executor.
     */
    private static final RestApiService instance = new RestApiService();
    /**
     * A cached pool starts a thread when none is idle, so requests are not queued behind each
     * other and their callbacks can arrive in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RestApiService getInstance() {
        return instance;
    }

    public void doPostStr(final String url, final Map<String, Object> headers, final String json, final INetworkListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A body that is not a JSON object throws here and takes the onError path,
                    // like an HTTP failure.
                    final JSONObject answer = new JSONObject(post(url, headers, json));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinished(answer);
                        }
                    });
                } catch (final Exception e) {
                    SGameLog.e("RestApiService", url + " " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null message into the text "null"; a non-200
                            // answer gives a message such as "HTTP 404".
                            listener.onError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    private String post(String url, Map<String, Object> headers, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Applied after Content-Type, so a caller header with that name replaces it; a null
            // header value is sent as the text "null".
            if (headers != null) {
                for (Map.Entry<String, Object> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                // A null body is sent as an empty object.
                out.write((json == null ? "{}" : json).getBytes("UTF-8"));
            }
            int status = connection.getResponseCode();
            // Only 200 counts; even 201 or 204 throws and reaches onError.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on success and on every throw, including the timeouts set above.
            connection.disconnect();
        }
    }
}
