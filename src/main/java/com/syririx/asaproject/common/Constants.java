package com.syririx.asaproject.common;

/**
 * Holds two shared key strings, loginUrl and id.
 */
public class Constants
{
	public static final String LOGINURL = "loginUrl";
	public static final String ID = "id";
}
