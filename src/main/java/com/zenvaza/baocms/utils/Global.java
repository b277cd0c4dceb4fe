/*
 * Static flags and cookie strings shared between screens and helpers.
 */
package com.zenvaza.baocms.utils;

public class Global {
	// 登录或定位后需要刷新页面
	public static boolean SHOPCART_REFRESH = false;
	// 定位cookie: community_id=...;ele=...
	public static String Dingwei_Cookie;
	public static String Cookie;
}
