/*
 * Shows a fixed about page in a title-less WebView with zoom controls and JavaScript enabled,
 * keeps any followed link inside the same view, and closes when the back label is tapped. The
 * layout must be set before initView runs, because ViewUtils.inject fills the annotated fields
 * from it.
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syririx.asaproject.utils.MyApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AboutUsActivity extends Activity {
	@ViewInject(R.id.webView_aboutUs)
	private WebView webView;

	@ViewInject(R.id.textView_back_webView)
	private TextView textView_back_webView; 
	private WebSettings webSettings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_us);
		//加入集合中
		MyApplication.getInstance().addActivity(this);
		
		initView();
	}
	private void initView() {
		// Must run after setContentView; before it, webView and textView_back_webView are still
		// null.
		ViewUtils.inject(this);
		webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
	
		webView.loadUrl("http://m.company.example/app/aboutus");
		// Loading the tapped link into the same view and returning true keeps navigation inside
		// this WebView.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//在当前WebView中打开链接
				view.loadUrl(url);
				return true;
			}
		});

		textView_back_webView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
