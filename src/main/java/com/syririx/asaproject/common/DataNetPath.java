/*
 * Collects the server paths the app requests. WEBURL alone is a full address, built from
 * BaseUrl.base plus item/. Every other constant is a path that begins with a slash and carries no
 * host. Paths ending in = or / expect a value, such as a version or an id, to be appended.
 */
package com.syririx.asaproject.common;

public class DataNetPath
{

	/**
	 * Because base already ends in app/, this gives an address ending in app/item/, ready for a
	 * suffix.
	 */
	public static final String WEBURL = BaseUrl.base + "item/";
	public static final String INDEX_FOOT = "/businesstype";

	//注册登陆路径
	public static final String CodeURL = "/sendcode";

	public static final String REGISTERURL = "/reg";
	public static final String LOGINURL = "/sign";
	public static final String RESETPWDURL = "/reset";


	/**
	 * The v query value is left empty here, so the caller must append the version string.
	 */
	public static final String APPTURL = "/app/update?device=ANDROID&v=";

	public static final String AREATURL = "/area";

	public static final String PRODUCTINFO = "/product/product";
	/**
	 * Same path as PRODUCTINFO, with the tid query key opened for a value.
	 */
	public static final String Search_PATH = "/product/product?tid=";

	public static final String SearchContent_PATH = "/product/product?name=";
	public static final String FIRSTTOCARTURL = "/product/product?device=ANDROID&cid=";


	public static final String ADDRESSCOUNTURL = "/user/customercontact?device=ANDROID&cid=";
	public static final String DELETEADDRESSURL = "/user/customercontact/remove/";
	public static final String RECEIVERINFOURMOTIFY = "/user/customercontact/";
	public static final String RECEIVERINFOURL = "/user/customercontact";


	public static final String SAVEUSERINFOURL = "/user/customer/";
	public static final String USERINFOURL = "/user/customer/";

	public static final String YUNFEIURL = "/order/freight?device=ANDROID&cid=";
	public static final String SUBMITURL = "/order/salesorder";

	public static final String HASPAY = "/order/salesorder/success";


}
