/*
 * Holds two base addresses; DataNetPath builds WEBURL from base.
 */
package com.syririx.asaproject.common;

public class BaseUrl
{
	public static final String baseUrl = "https://app.shop.example/v1";
	public static final String base = "https://m.shop.example/app/";
}
