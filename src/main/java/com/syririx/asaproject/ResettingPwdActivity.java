/*
 * Lets a user reset a password by phone number. One button posts the number to the code endpoint
 * so the server sends a verification code. The other posts the number, code and new password to
 * the reset endpoint. Both requests share the HttpUtils made in onCreate, and both replies go to a
 * ToastMsgCallBack that shows the server's msg. The input checks run before any request, so
 * nothing is sent for a rejected number, an empty code or passwords that differ.
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syririx.asaproject.common.BaseUrl;
import com.syririx.asaproject.common.DataNetPath;
import com.syririx.asaproject.utils.MyApplication;
import com.syririx.asaproject.utils.PhonenumUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码：手机号、验证码、新密码和确认密码
 */
public class ResettingPwdActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.editText_mobile)
	private EditText editText_mobile;
	@ViewInject(R.id.editText_settings_code)
	private EditText editText_settings_code;
	@ViewInject(R.id.button_sendCode)
	private Button button_sendCode;
	@ViewInject(R.id.editText_pwd)
	private EditText editText_pwd;
	@ViewInject(R.id.editText_ensurePwd)
	private EditText editText_ensurePwd;
	@ViewInject(R.id.button_resetting)
	private Button button_resetting;
	@ViewInject(R.id.textView_back_settings)
	private TextView textView_back_settings;
	private HttpUtils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings);
		MyApplication.getInstance().addActivity(this);
		// ViewUtils.inject fills the @ViewInject fields from the content view, so it must come
		// after setContentView and before the listeners below are set; otherwise those fields are
		// still null.
		ViewUtils.inject(this);
		// One client serves both requests; 10000 is its timeout in milliseconds.
		utils = new HttpUtils(10000);
		button_sendCode.setOnClickListener(this);
		button_resetting.setOnClickListener(this);
		textView_back_settings.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The number is read on every click, the back link included, because both request paths
		// need it.
		String mobile = editText_mobile.getText().toString();
		switch (v.getId()) {
		case R.id.textView_back_settings:
			finish();
			break;
		case R.id.button_sendCode:
			// A code is requested only for a number PhonenumUtils accepts; the break leaves the
			// switch with no request sent.
			if (!PhonenumUtils.isMobileNO(mobile)) {
				Toast.makeText(this, "请先输入正确手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			RequestParams codeParams = new RequestParams("UTF-8");
			codeParams.addBodyParameter("mobile", mobile);
			codeParams.addBodyParameter("device", "ANDROID");
			// false: the reply to a code request never closes the screen, whatever the server
			// answers.
			utils.send(HttpRequest.HttpMethod.POST, BaseUrl.baseUrl + DataNetPath.CodeURL, codeParams,
					new ToastMsgCallBack(false));
			break;
		case R.id.button_resetting:
			String code = editText_settings_code.getText().toString();
			String pwd = editText_pwd.getText().toString();
			// Only the first failing check shows a toast, in this order: number, non-empty code,
			// then a non-empty password equal to the confirmation. An empty password and a
			// mismatch share one message.
			if (!PhonenumUtils.isMobileNO(mobile)) {
				Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
			} else if (code.isEmpty()) {
				Toast.makeText(this, "请输入正确验证码", Toast.LENGTH_SHORT).show();
			} else if (pwd.isEmpty() || !pwd.equals(editText_ensurePwd.getText().toString())) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				RequestParams params = new RequestParams("UTF-8");
				params.addBodyParameter("mobile", mobile);
				params.addBodyParameter("code", code);
				params.addBodyParameter("password", pwd);
				params.addBodyParameter("device", "ANDROID");
				// true lets the callback finish the activity when the reply carries the success
				// code.
				utils.send(HttpRequest.HttpMethod.POST, BaseUrl.baseUrl + DataNetPath.RESETPWDURL, params,
						new ToastMsgCallBack(true));
			}
			break;
		default:
			break;
		}
	}

	// 提示服务器返回的msg；重置成功（code 100001）后关闭本页
	private class ToastMsgCallBack extends RequestCallBack<String> {
		/**
		 * Fixed per request; true only for the reset request.
		 */
		private boolean closeOnSuccess;

		ToastMsgCallBack(boolean closeOnSuccess) {
			this.closeOnSuccess = closeOnSuccess;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				// A body that is not JSON, or has no msg field, throws JSONException, which is
				// only printed: no toast appears and the screen stays open.
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				Toast.makeText(ResettingPwdActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
				// optString gives an empty string when code is absent, so such a reply never
				// closes the screen. A numeric 100001 in the JSON also matches, because optString
				// turns it into text.
				if (closeOnSuccess && "100001".equals(jsonObject.optString("code"))) {
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Every transport failure shows the same fixed text; error and msg are not shown to
			// the user.
			Toast.makeText(ResettingPwdActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
		}
	}
}
