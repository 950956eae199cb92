/*
 * Shows the user agreement page in a WebView, loaded from the path agreement under BaseUrl.base,
 * with an image that closes the screen.
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.syririx.asaproject.common.BaseUrl;
import com.syririx.asaproject.utils.MyApplication;

/**
 * 用户协议
 */
public class UserAgreementActivity extends Activity {

	private WebView webView_userAgreement;
	private ImageView imageView_back_agreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_agreement);
		MyApplication.getInstance().addActivity(this);
		webView_userAgreement = (WebView) findViewById(R.id.webView_userAgreement);
		imageView_back_agreement = (ImageView) findViewById(R.id.imageView_back_agreement);
		// With a plain WebViewClient set, links followed inside the page load in this WebView
		// instead of being passed to another app.
		webView_userAgreement.setWebViewClient(new WebViewClient());
		// agreement is appended directly to BaseUrl.base with no separator added here.
		webView_userAgreement.loadUrl(BaseUrl.base + "agreement");
		imageView_back_agreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
