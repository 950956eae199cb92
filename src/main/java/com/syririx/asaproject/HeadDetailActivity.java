/*
 * Shows a web page inside this screen. The page address arrives as the "urls" extra of the
 * starting intent. onCreate reads that extra in initView, then calls initWebView, which turns on
 * zoom controls and JavaScript and loads the page. Links the user taps are loaded back into the
 * same WebView.
 */
package com.syririx.asaproject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syririx.asaproject.utils.MyApplication;

/**
 *	首页详情
 *	
 */
@SuppressLint("SetJavaScriptEnabled") public class HeadDetailActivity extends Activity{
	private WebView webView_header;
	private WebSettings webSettings = null;
	private String url = "";
	private int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_head_detail);
		MyApplication.getInstance().addActivity(this);	
		initView();
		initWebView();
	}

	/**
	 * Must run before initWebView, which loads whatever url holds at that moment.
	 */
	private void initView() {
		webView_header = (WebView) findViewById(R.id.webView_header);
		url = getIntent().getStringExtra("urls");
		System.out.println("888888888888888888888888888888888888888888888888" + url);
		
	}

	private void initWebView() {
		webSettings = webView_header.getSettings();
		webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件。
		webSettings.setJavaScriptEnabled(true);
		webView_header.loadUrl(url);//载入url
		System.out.println("/////////////////////////////////////////////////////////////////////////////////////////////////////////" + url);
		// Loading the link into the same view and returning true keeps navigation inside this
		// WebView. Otherwise the link would be handed to another app.
		webView_header.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
}
