/*
 * Static helpers for the web screens. They copy a cookie string into the web view's cookie store,
 * clear that store, build the location cookie, route links by host and schedule the loading
 * dialog's dismissal.
 */
package com.zenvaza.baocms.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zenvaza.baocms.widget.ProgressHUD;

public class Utils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	// 把cookie字符串里的每个name=value同步到webview的url上
	public static void synCookies(Context context, String url, String cookie) {
		if (isEmpty(cookie)) {
			return;
		}
		CookieManager cookieManager = CookieManager.getInstance();
		// Example: "uid=5; token=ab" splits into "uid=5" and " token=ab". Trimming lets each be
		// set as its own cookie, and the blank pieces that ";;" produces are skipped.
		String[] split = cookie.split(";");
		for (int i = 0; i < split.length; i++) {
			if (!isEmpty(split[i].trim())) {
				cookieManager.setCookie(url, split[i].trim());
			}
		}
		// flush writes the in-memory cookies to persistent storage.
		cookieManager.flush();
	}

	public static void removeCookies(Context context) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookies(null);
		cookieManager.flush();
	}

	// 保存定位cookie; 所有调用处两个标志都传false
	public static void setBaocmsCookis(String community_id, String ele, boolean flag1, boolean flag2) {
		StringBuilder cookie = new StringBuilder();
		// Example: ("community_id=3", "ele=9") gives "community_id=3;ele=9". If one is null, the
		// other is stored alone; if both are null, the cookie is an empty string.
		if (community_id != null) {
			cookie.append(community_id);
		}
		if (ele != null) {
			if (cookie.length() > 0) {
				cookie.append(";");
			}
			cookie.append(ele);
		}
		Global.Dingwei_Cookie = cookie.toString();
	}

	// 本站的链接在原webview里打开; 外站的交给系统浏览器, 不让它调用jsObj
	public static void loadSiteUrl(WebView view, String url) {
		Uri uri = Uri.parse(url);
		// Hosts must match exactly, so shop.example without the www goes to the outside viewer.
		if ("www.shop.example".equals(uri.getHost()) || "www.community-mall.example".equals(uri.getHost())) {
			view.loadUrl(url);
		} else {
			try {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	// 延时关闭加载框
	public static void delay(int ms) {
		// This dismisses whichever dialog is current when the delay ends, not necessarily the one
		// shown when it was posted.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressHUD.dismissLoading();
			}
		}, ms);
	}
}
