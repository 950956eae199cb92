/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: sends GET and POST
 * requests off the UI thread through HttpURLConnection and hands the answer text to the callback
 * on the UI thread. A GET's answer text is kept for the cache expiry set on this instance
 * (configCurrentHttpCacheExpiry) or for all instances (configDefaultHttpCacheExpiry); without
 * either nothing is kept. The URL is sent percent-encoded (typed text may hold spaces or Chinese).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    /**
     * An unbounded pool: each request starts on its own thread at once, where xUtils 2 queues
     * requests on a fixed pool of three threads by default.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpUtils");
        thread.setDaemon(true);
        return thread;
    });
    /** URL -> {answer text, time it expires at} of earlier GETs. */
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<String, Object[]>();
    private static long defaultCacheExpiry = 0;

    private final int timeout;
    private Long currentCacheExpiry = null;

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        defaultCacheExpiry = expiry;
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        currentCacheExpiry = expiry;
        return this;
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, new RequestParams(), callBack);
    }

    public <T> HttpHandler<T> send(final HttpMethod method, String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        final String encodedUrl = encodeUrl(url);
        final long expiry = currentCacheExpiry != null ? currentCacheExpiry : defaultCacheExpiry;
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    // One attempt per request: a failure goes straight to onFailure, where xUtils
                    // 2 retries some failed requests before reporting the failure.
                    final String text = request(method, encodedUrl, params, expiry);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>((T) text));
                        }
                    });
                } catch (final HttpException e) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
        return new HttpHandler<T>();
    }

    private String request(HttpMethod method, String url, RequestParams params, long expiry)
            throws HttpException {
        Object[] cached = method == HttpMethod.GET ? CACHE.get(url) : null;
        if (cached != null && (Long) cached[1] > System.currentTimeMillis()) {
            return (String) cached[0];
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (method == HttpMethod.POST) {
                byte[] body = params.formBody().getBytes(params.getCharset());
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=" + params.getCharset());
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
            String text = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
            if (code / 100 != 2) {
                throw new HttpException(code, text, null);
            }
            if (method == HttpMethod.GET && expiry > 0) {
                CACHE.put(url, new Object[] { text, System.currentTimeMillis() + expiry });
            }
            return text;
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpException(0, String.valueOf(e.getMessage()), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Percent-encodes the UTF-8 bytes of every character that may not stand in a URL as is. */
    static String encodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                sb.append('%').append(String.format("%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
