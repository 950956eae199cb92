/*
 * Start screen with two image buttons. One opens ProvinceActivity to begin choosing a place. The
 * other opens the user center if the "login" preference is true, and otherwise the login screen.
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.syririx.asaproject.domain.SharepreferenceUtil;
import com.syririx.asaproject.utils.MyApplication;

public class FistPageActivity extends Activity {

	private ImageView imageView_chooseCity;
	private ImageView imageView_usercenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fist_page);

		MyApplication.getInstance().addActivity(this);

		initView();
	}

	private void initView() {
			
		imageView_chooseCity = (ImageView) findViewById(R.id.imageView_chooseCity);
		imageView_usercenter = (ImageView) findViewById(R.id.imageView_usercenter);
		
		imageView_chooseCity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FistPageActivity.this, ProvinceActivity.class);
				// Tells ProvinceActivity which screen started it.
				intent.putExtra("flag", "FirstPageActivity");
				startActivity(intent);
			}
		});
		
		imageView_usercenter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean flag = SharepreferenceUtil.getBoolean(FistPageActivity.this, "login");
				if(flag){
					Intent intent = new Intent(FistPageActivity.this, UserCenterActivity.class);
					startActivity(intent);
					// This screen finishes only when going to the user center; when it opens the
					// login screen instead, it stays on the back stack.
					finish();
				}else{
					Intent intent = new Intent(FistPageActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				
			}
		});
	}
}
