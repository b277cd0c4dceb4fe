/*
 * Shows one site page in a WebView with the account cookie and a tagged user agent, and lets the
 * page drive navigation through a JavaScript bridge. onCreate reads the relative url and
 * before_url extras, then showWebView wires the clients and loads the page. Bridge calls either
 * close this screen or open CommonSevenActivity with the next url. The page title and
 * bridge-supplied text are kept for the share button. A static Global.SHOPCART_REFRESH flag makes
 * onResume reload the page once.
 */
package com.zenvaza.baocms.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaza.baocms.R;
import com.zenvaza.baocms.model.UserInfos;
import com.zenvaza.baocms.utils.Global;
import com.zenvaza.baocms.utils.Utils;
import com.zenvaza.baocms.widget.MyWebView;
import com.zenvaza.baocms.widget.ProgressHUD;

public class CommonSixActivity extends Activity implements View.OnClickListener {
	private MyWebView mWebView = null;
	/**
	 * intent_url is a path appended to the fixed host. before_url is matched against bridge calls
	 * to decide when to close.
	 */
	String intent_url, before_url;
	JavaScriptInterface myJavaScriptInterface;
	/**
	 * Holds the whole trimmed cookie entry, such as community_id=5, not just its value.
	 */
	String community_id;
	String ele;
	String web_title;
	String web_content;
	TextView mTitleTv;
	ImageView mShareIv, mBackIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_first);
		Log.e("++++Six+++", "++++Six+++");
		mBackIv = (ImageView) findViewById(R.id.web_back);
		mShareIv = (ImageView) findViewById(R.id.web_share);
		mTitleTv = (TextView) findViewById(R.id.web_name);
		mWebView = (MyWebView) findViewById(R.id.first_web);
		ProgressHUD.showLoadingMessage(CommonSixActivity.this, "正在加载...",
				false);
		myJavaScriptInterface = new JavaScriptInterface(CommonSixActivity.this);
		Intent i = getIntent();
		// getExtras() must be non-null, so the launching Intent has to carry these extras.
		intent_url = i.getExtras().getString("url");
		before_url = i.getExtras().getString("before_url");
		showWebView();
		mBackIv.setOnClickListener(this);
		mShareIv.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWebView() {
		try {
			mWebView.requestFocus();
			String ua = mWebView.getSettings().getUserAgentString();
			// Appends a fixed marker to the default user agent so pages can tell they run inside
			// the app.
			mWebView.getSettings().setUserAgentString(ua + "BaoCmsAppAndroid");
			// This mode is replaced by LOAD_CACHE_ELSE_NETWORK further down, before the first
			// loadUrl.
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			mWebView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					mTitleTv.setText(title);
					web_title = title;
				}

			});
			mWebView.setWebViewClient(new WebViewClient() {
				// 覆盖shouldOverrideUrlLoading 方法
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true keeps the WebView from loading any link itself. A tel: link
					// goes to the dialer: for tel:12345, the number after the four-character
					// prefix is rebuilt into a tel: Uri. Every other URL goes to
					// Utils.loadSiteUrl.
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:"
										+ url.substring(4, url.length())));
						startActivity(intent);
					} else {
						Utils.loadSiteUrl(view, url);
					}
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					CookieManager cookieManager = CookieManager.getInstance();
					String CookieStr = cookieManager.getCookie(url);
					if (Utils.isEmpty(CookieStr)) {
					} else {
						// Entries are trimmed because each one after a semicolon starts with a
						// space. Every match passes the current pair, so when community_id comes
						// first, ele is still null or left from an earlier page.
						String[] split = CookieStr.split(";");
						for (int i = 0; i < split.length; i++) {
							if (split[i].trim().startsWith("community_id")) {
								community_id = split[i].trim();
								Utils.setBaocmsCookis(community_id, ele, false,
										false);
							} else if (split[i].trim().startsWith("ele")) {
								ele = split[i].trim();
								Utils.setBaocmsCookis(community_id, ele, false,
										false);
							}
						}
					}
					Utils.delay(1000);
					super.onPageFinished(view, url);
				}
			});

			mWebView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only the key-down is consumed when there is history; returning false lets
					// back close the activity.
					if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK)
							&& mWebView.canGoBack()) {
						mWebView.goBack(); // goBack()表示返回WebView的上一页面
						return true;
					}
					return false;
				}
			});

			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);// 支持js
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存，无缓存时从网络加载
			// Page scripts reach the bridge as window.jsObj. Its methods run on a WebView
			// background thread, not the UI thread.
			mWebView.addJavascriptInterface(myJavaScriptInterface,
			/* 外部接口名字 */"jsObj");
			// The cookie is synced for the same full URL that loadUrl requests next.
			Utils.synCookies(CommonSixActivity.this, "http://www.community-mall.example"
					+ intent_url, UserInfos.getInstance().loadAccount().cookie);
			mWebView.loadUrl("http://www.community-mall.example" + intent_url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class JavaScriptInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void getContent(String content) {
			web_content = content;
		}

		@JavascriptInterface
		public void HtmlcallJava(String url, String url1) {

			if (url.equals(before_url)) {
				finish();
			} else {
				Intent i = new Intent();
				i.setClass(CommonSixActivity.this, CommonSevenActivity.class);
				i.putExtra("before_url", before_url);
				i.putExtra("url", url);
				startActivity(i);
			}
			if (!url1.equals("undefined")) {
				finish();
			} 
		}

		@JavascriptInterface
		public void goLogin() {
			Intent i = new Intent();
			i.setClass(CommonSixActivity.this, LoginActivity.class);
			startActivity(i);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is static and shared, so clearing it before reloading means only the first
		// screen resumed after it was set reloads.
		if(Global.SHOPCART_REFRESH){
			Global.SHOPCART_REFRESH = false;
			Utils.synCookies(CommonSixActivity.this, "http://www.community-mall.example"
					+ intent_url, UserInfos.getInstance().loadAccount().cookie);
			mWebView.loadUrl("http://www.community-mall.example" + intent_url);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_back:
			finish();
			break;

		case R.id.web_share:
			Intent i = new Intent();
			i.setClass(CommonSixActivity.this, ShareActivity.class);
			i.putExtra("title", web_title);
			i.putExtra("content", web_content);
			startActivity(i);
			break;
		}
	}

}
