/*
 * Two network helpers. One asks ConnectivityManager whether an active network is connected. The
 * other runs a blocking GET and returns the whole body as bytes, or null on a status outside 200
 * to 299 or on any exception. Because the GET blocks, it must run off the Android main thread.
 */
package com.syririx.asaproject.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具：判断网络是否可用，GET请求得到字节数组
 */
public class HttpUtil {

    // 判断是否有连接上的网络
    public static boolean isNetWorkConn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // 访问url，返回响应体的字节；失败时返回null
    public static byte[] getHttpResult(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 5000 ms; a timeout ends as an exception
            // and a null return.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Integer division groups the statuses: 200 to 299 pass, while 304 or 404 return null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The body is copied in 4096-byte chunks until read returns -1 at the end of the
            // stream.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            is.close();
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early null return.
                conn.disconnect();
            }
        }
    }
}
