/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): the handle HttpUtils.send returns for a request.
 */
package com.lidroid.xutils.http;

/**
 * Empty: this handle has no cancel(), which xUtils 2's HttpHandler offers, so a request here can't
 * be stopped once sent.
 */
public class HttpHandler<T> {
}
