/*
 * Shows the site's login page in a web view, under a loading dialog that is dismissed one second
 * after each page finishes. When a page outside the login page finishes, its cookies are stored as
 * the signed-in account, the refresh flag is raised and the screen closes. The back arrow closes
 * the screen without saving anything.
 */
package com.zenvaza.baocms.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaza.baocms.R;
import com.zenvaza.baocms.model.Account;
import com.zenvaza.baocms.model.UserInfos;
import com.zenvaza.baocms.utils.Global;
import com.zenvaza.baocms.utils.Utils;
import com.zenvaza.baocms.widget.MyWebView;
import com.zenvaza.baocms.widget.ProgressHUD;

// 登录: 网站登录页, 离开登录页时保存cookie
public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Any page whose URL starts with this one counts as still signing in.
	 */
	static final String LOGIN_URL = "http://www.shop.example/mobile/passport/login.html";
	private MyWebView mWebView = null;
	TextView mTitleTv;
	ImageView mShareIv, mBackIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_first);
		mWebView = (MyWebView) findViewById(R.id.first_web);
		mBackIv = (ImageView) findViewById(R.id.web_back);
		mShareIv = (ImageView) findViewById(R.id.web_share);
		mTitleTv = (TextView) findViewById(R.id.web_name);
		mShareIv.setVisibility(View.GONE);
		// It is not cancelable, so it stays up until the delayed dismiss in onPageFinished runs.
		ProgressHUD.showLoadingMessage(LoginActivity.this, "正在加载...", false);
		showWebView();
		mBackIv.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWebView() {
		String ua = mWebView.getSettings().getUserAgentString();
		// The marker is appended straight onto the default agent, with no separating space.
		mWebView.getSettings().setUserAgentString(ua + "BaoCmsAppAndroid");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTitleTv.setText(title);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// This posts the dismiss for one second later and returns at once, so it does not
				// block.
				Utils.delay(1000);
				super.onPageFinished(view, url);
				// Example: login.html?x=1 still starts with LOGIN_URL, so the screen stays, while
				// /mobile/member/index.html does not, so the account is saved.
				if (!url.startsWith(LOGIN_URL)) {
					// 网站登录成功后跳离登录页
					Account account = new Account();
					// The cookies are read for the finished URL, so only cookies that apply to
					// that address are captured.
					account.cookie = CookieManager.getInstance().getCookie(url);
					UserInfos.getInstance().saveAccount(account);
					// Screens that check this flag when they return reload their page with the new
					// cookies.
					Global.SHOPCART_REFRESH = true;
					finish();
				}
			}
		});
		mWebView.loadUrl(LOGIN_URL);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.web_back) {
			finish();
		}
	}
}
