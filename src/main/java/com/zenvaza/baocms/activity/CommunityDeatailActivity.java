/*
 * Shows a community detail page in a WebView, loading the site-relative path from the "url" intent
 * extra. onCreate binds the views, shows the loading HUD and calls showWebView. showWebView sets
 * up the WebView, the back-key handling, link and cookie handling and the "jsObj" bridge. It then
 * copies a cookie string into the WebView according to login state and loads the page. Finished
 * pages pass their community_id and ele cookie pairs to Utils.setBaocmsCookis, and onResume
 * reloads when Global.SHOPCART_REFRESH is set. The switch button hands control back to
 * CommunityActivity on the community change page.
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

//社区信息
public class CommunityDeatailActivity extends Activity implements View.OnClickListener {
	
	private MyWebView mWebView = null;

	ImageView mBackIv;
	ImageView mShareIv;
	TextView mTitleTv;
	TextView mChangeTv;
	JavaScriptInterface myJavaScriptInterface;
	String web_title;
	String web_content;
	/**
	 * Site-relative path from the intent extra. Inside shouldOverrideUrlLoading and
	 * onPageFinished, the parameter named url hides this field and holds the full address.
	 */
	String url;
	/**
	 * Stores whole "name=value" pairs that persist across page loads, so setBaocmsCookis always
	 * receives the latest of each; either can be null on the first call.
	 */
	String community_id;
	String ele;
	/**
	 * Set when the account cookie has a community_id entry; this file does not read it afterwards.
	 */
	boolean isCommunity;
	String community;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_first);

		Log.e("++++Deatail+++", "++++Deatail+++");
		
		mBackIv=(ImageView) findViewById(R.id.web_back);
		mShareIv=(ImageView) findViewById(R.id.web_share);
		mTitleTv=(TextView) findViewById(R.id.web_name);
		mWebView=(MyWebView) findViewById(R.id.first_web);
		mChangeTv=(TextView) findViewById(R.id.web_change);

		ProgressHUD.showLoadingMessage(this, "正在加载...",false);
		myJavaScriptInterface=new JavaScriptInterface(this);
		
		Intent i = getIntent();
		// Callers must supply a "url" extra; with no extras at all, getExtras() returns null and
		// this line throws.
		url = i.getExtras().getString("url");
		
		showWebView();
		
		mBackIv.setOnClickListener(this);
		mShareIv.setOnClickListener(this);
		mChangeTv.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWebView() {
		try{
			mWebView.requestFocus();
			String ua=mWebView.getSettings().getUserAgentString();//获取webview的userAgent字符串
			
			WebSettings webSettings = mWebView.getSettings();
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setDomStorageEnabled(true);
	        webSettings.setDefaultTextEncodingName("utf-8"); //设置编码方式
	        
	        // The suffix is added straight onto the default agent string read above, with no
	        // space.
	        mWebView.getSettings().setUserAgentString(ua + "BaoCmsAppAndroid");//追加webview的userAgent字符串
			
			// 返回键，返回,不退出程序
	        mWebView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Acting only on key-down moves back one page per press. Returning false when
					// there is no history lets the activity close on back.
					if(event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()){
						mWebView.goBack();
						return true;
					}
					return false;
				}
			});
	        mWebView.setWebViewClient(new WebViewClient(){
	        	
	        	@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {	
					//用系统的拨号进行拨号
					if(url.startsWith("tel:")){
						Intent intent=new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + url.substring(4, url.length())));
						startActivity(intent);
					}else{
						Utils.loadSiteUrl(view, url);
					}
					// Every link is consumed here, so the WebView never navigates on its own;
					// links that are not tel: links go through Utils.loadSiteUrl.
					return true;
				}
				@Override
	        	public void onPageFinished(WebView view, String url) {	
					CookieManager cookieManager=CookieManager.getInstance();
					
					String CookieStr = cookieManager.getCookie(url);
					
			        if(!Utils.isEmpty(CookieStr)){
			        	
			        	String[] split=CookieStr.split(";");
		        		for(int i=0;i<split.length;i++){
		        			// Entries after the first begin with a space once the string is split
		        			// on ";", which is why they are trimmed. The prefix test also accepts
		        			// any longer cookie name that starts with these letters.
		        			if (split[i].trim().startsWith("community_id")) {  
		        				community_id = split[i].trim();
		        				// Runs on each match, so when community_id comes first, the call
		        				// carries the ele pair from an earlier page or null.
		        				Utils.setBaocmsCookis(community_id, ele,false,false);
		        			} else if (split[i].trim().startsWith("ele")) {
		        				ele = split[i].trim();
		        				Utils.setBaocmsCookis(community_id, ele,false,false);
		        			}  			
		        		}	        		
			        }
			        Utils.delay(1000);
	                super.onPageFinished(view, url);	               
	        		
	        	}   	
	        });
	        
	        mWebView.setWebChromeClient(new WebChromeClient(){
	        	
	        	@Override
	        	public void onReceivedTitle(WebView view, String title) {
	        		super.onReceivedTitle(view, title);
					mTitleTv.setText(title);
					web_title=title;
					// Unlike CommunityActivity, the switch button appears on every page, whatever
					// isCommunity holds.
					mChangeTv.setVisibility(View.VISIBLE);
	        	}
	        	
	        });
	        // Registered before loadUrl so scripts on the first page can reach jsObj.
	        mWebView.addJavascriptInterface( myJavaScriptInterface, "jsObj");
	        
	        //判断 是否登陆过
	      	if(UserInfos.getInstance().isExist()){
	      		if(UserInfos.getInstance().loadAccount().cookie==null){
	      			Utils.synCookies(this, "http://www.shop.example"+url,Global.Dingwei_Cookie);
	      		}else{
	      			String[] split=UserInfos.getInstance().loadAccount().cookie.split(";");
	      			for(int i=0;i<split.length;i++){
	      				if (split[i].trim().startsWith("community_id")) {
	      					isCommunity = true;
	      					community = split[i].trim();
	      				} 
	      			}
	      			Utils.synCookies(this, "http://www.shop.example"+url,UserInfos.getInstance().loadAccount().cookie);
	      		}
	       	}else{
	       		if (Global.Cookie==null) {
	       			Utils.removeCookies(this);
		       	}else {
		       		Utils.synCookies(this, "http://www.shop.example"+url,Global.Cookie);
		       	}
	       	}
	       	    
	        // The page loads only after the clients, the bridge and the cookies are set, so the
	        // first request carries the chosen cookies.
	        mWebView.loadUrl("http://www.shop.example"+url);

		}catch(Exception e){
			// An exception is printed only; all later setup steps and the load are skipped.
			e.printStackTrace();
		}
	}
	 @Override  
	 protected void onResume() {  
	 	 super.onResume(); 
		//判断 是否登陆过
		if(Global.SHOPCART_REFRESH){
			// The shared flag is cleared by whichever activity resumes first, so only that
			// activity reloads. A flag already set when the screen opens makes onResume load the
			// page a second time.
			Global.SHOPCART_REFRESH=false;
			
			if(UserInfos.getInstance().isExist()){
				if(UserInfos.getInstance().loadAccount().cookie==null){
					Utils.synCookies(this,"http://www.shop.example"+url,Global.Dingwei_Cookie);
				}else{
					Utils.synCookies(this,"http://www.shop.example"+url,UserInfos.getInstance().loadAccount().cookie);
				}
			}else{
				if (Global.Cookie==null) {
					// Unlike showWebView, this branch syncs Dingwei_Cookie instead of removing
					// cookies.
					Utils.synCookies(this,"http://www.shop.example"+url,Global.Dingwei_Cookie);
				}else {
					Utils.synCookies(this,"http://www.shop.example"+url,Global.Cookie);
				}
			}
			mWebView.loadUrl("http://www.shop.example"+url);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.web_back:
			finish();
			break;
		case R.id.web_change:
			Intent intent = new Intent();
			intent.setClass(this, CommunityActivity.class);
			// Passes the change path to CommunityActivity, which hides its own switch button for
			// exactly this path.
			intent.putExtra("url", "/mobile/community/index/change/1.html");
			startActivity(intent);
			// This screen is closed so that back from the change page does not return here.
			finish();
			break;
		case R.id.web_share:
			Intent i=new Intent();
			i.setClass(this, ShareActivity.class);
			i.putExtra("title", web_title);
			i.putExtra("content", web_content);
			startActivity(i);
			break;
		}
	}
	
	private class JavaScriptInterface{
		Context mContext;

		JavaScriptInterface(Context c) {
		    mContext = c;
		}
		/**
         * 与js交互时用到的方法，在js里直接调用的
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void  HtmlcallJava(String url,String url1) {
        	// The text "undefined" stands for a missing argument; any other first argument opens
        	// that path in CommonFirstActivity.
        	if(!url.equals("undefined")){
        		Intent i=new Intent();
        		i.setClass(CommunityDeatailActivity.this, CommonFirstActivity.class);
        		i.putExtra("url", url);
        		startActivity(i);
        	}
        	// The second argument only serves as a flag: any value other than "undefined" closes
        	// this screen.
        	if(!url1.equals("undefined")){
        		finish();
        	}
        }
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void getContent(String content){
        	// Called from the WebView's background thread; the share button reads the value later
        	// and sends null if the page never called this method.
        	web_content=content;
        }
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void goLogin(){
        	Intent i=new Intent();
        	i.setClass(CommunityDeatailActivity.this, LoginActivity.class);
        	startActivity(i);
        }
	}
}
