/*
 * Shows a takeaway shop page in a WebView, built from the "shop_id" intent extra. onCreate binds
 * the views, shows the loading HUD and calls showWebView, which sets up the WebView, the link and
 * back-key handling and the "jsObj" bridge before loading the page. The page reports its title
 * through the chrome client and its share text through the bridge, and the share button passes
 * both to ShareActivity. Unlike the community screens, this one copies no cookies and never
 * reloads in onResume.
 */
package com.zenvaza.baocms.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaza.baocms.R;
import com.zenvaza.baocms.utils.Utils;
import com.zenvaza.baocms.widget.MyWebView;
import com.zenvaza.baocms.widget.ProgressHUD;

//外卖店铺
public class EleActivity extends Activity implements View.OnClickListener {
	
	/**
	 * The layout view is a MyWebView but is kept as a plain WebView, since only WebView methods
	 * are used here.
	 */
	private  WebView mWebView = null;

	ImageView mBackIv;
	ImageView mShareIv;
	TextView mTitleTv;
	JavaScriptInterface myJavaScriptInterface;
	String web_title;
	String web_content;
	/**
	 * Required extra; with no extras, getExtras() returns null and onCreate throws before the page
	 * loads.
	 */
	String shop_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_first);
		
		mBackIv=(ImageView) findViewById(R.id.web_back);
		mShareIv=(ImageView) findViewById(R.id.web_share);
		mTitleTv=(TextView) findViewById(R.id.web_name);
		mWebView=(MyWebView) findViewById(R.id.first_web);
		
		ProgressHUD.showLoadingMessage(this, "正在加载...",false);
		myJavaScriptInterface=new JavaScriptInterface(this);
		
		Intent i = getIntent();
		shop_id = i.getExtras().getString("shop_id");
		
		showWebView();
		
		mBackIv.setOnClickListener(this);
		mShareIv.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWebView() {
		try{
			mWebView.requestFocus();
			String ua=mWebView.getSettings().getUserAgentString();//获取webview的userAgent字符串
			// No space is added, so the suffix joins directly onto the default agent string.
			mWebView.getSettings().setUserAgentString(ua + "BaoCmsAppAndroid");//追加webview的userAgent字符串
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			
			mWebView.setWebChromeClient(new WebChromeClient() {
				 
				@Override
				public void onProgressChanged(WebView view, int progress) {
						// Each progress event resets the window title and progress. From 80 onward
						// the title becomes "JsAndroid Test"; for example, 60 leaves "Loading..."
						// and 85 shows the fixed text.
						EleActivity.this.setTitle("Loading...");
						EleActivity.this.setProgress(progress);
						if (progress >= 80) {
							EleActivity.this.setTitle("JsAndroid Test");
						}
					
				}
				@Override
	        	public void onReceivedTitle(WebView view, String title) {
	        		super.onReceivedTitle(view, title);
					mTitleTv.setText(title);
					// Kept for the share button; the header text also follows each page's title.
					web_title=title;
	        	}
		});
		        
		        mWebView.setWebViewClient(new WebViewClient(){
		        	
		        	@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {	
						//loadurl不会调用到这个方法，这个方法是针对html中的超链接a标签
						//本站的url在这里打开，外站的交给系统浏览器
						//用系统的拨号进行拨号
						if(url.startsWith("tel:")){
							Intent intent=new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + url.substring(4, url.length())));
							startActivity(intent);
						}else{
							Utils.loadSiteUrl(view, url);
						}
						// All links are consumed, so a link that is not a tel: link opens only
						// through Utils.loadSiteUrl.
						return true;
					}
					@Override
		        	public void onPageFinished(WebView view, String url) {					
						Utils.delay(1000);
		                super.onPageFinished(view, url);
		        	}	       	
		        });
		        
		 // 返回键，返回,不退出程序
		        mWebView.setOnKeyListener(new View.OnKeyListener() {
					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Only key-down goes back, one page per press; false with no history
						// leaves back to the activity, which closes.
						if(event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()){
							mWebView.goBack();
							return true;
						}
						return false;
					}
				});
		        
		        WebSettings webSettings = mWebView.getSettings();
		       
		        // Unlike the community screens, DOM storage is not enabled here.
		        webSettings.setJavaScriptEnabled(true);//支持js
		        webSettings.setDefaultTextEncodingName("utf-8"); //设置编码方式

		        /**JS为前端网页和后端Java打开了一个接口，而打开的JS接口应该是指定一个对象实现的JS的
				接口，最后生成的JS接口应该是这个对象的一个方法，这种接口只能由这个对象实现出来，所以我们进
				行JS、Java交互时候，可以指定一个Object，但Object的方法必须有@JavascriptInterface这个注解，
				不然网页JS代码调用不了。*/	        
		        mWebView.addJavascriptInterface( myJavaScriptInterface, "jsObj");
		     
		        // For example, shop_id "7" loads "/mobile/ele/shop/shop_id/7.html" under the site
		        // base address; a null extra becomes the text "null".
		        mWebView.loadUrl("http://www.shop.example"+"/mobile/ele/shop/shop_id/"+shop_id+".html");

		}catch(Exception e){
			// Any setup exception is only printed, and the page is not loaded.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.web_back:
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
        	// The page passes the text "undefined" for an unused argument; any other first
        	// argument opens that path in CommonFirstActivity.
        	if(!url.equals("undefined")){
        		Intent i=new Intent();
        		i.setClass(EleActivity.this, CommonFirstActivity.class);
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
        	// Runs on the WebView's background thread; until the page calls it, web_content stays
        	// null and the share screen receives null.
        	web_content=content;
        }
	}
}
