/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): a successful answer; result is its body text.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    /**
     * Body only; xUtils 2 also gives the status code and headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
