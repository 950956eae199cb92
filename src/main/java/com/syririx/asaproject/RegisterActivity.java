/*
 * Implements a registration screen where the user enters a phone number, password and verification
 * code, and the app submits them and stores the resulting session and customer profile. Clicks are
 * dispatched by view id in onClick. One branch posts the phone number to request a verification
 * code. The other validates all inputs, posts the registration form, and on a response containing
 * a token saves token, uid, cid and a login flag in shared preferences. It then fires a second GET
 * for the customer record keyed by cid, which writes one row into t_userinfo, and opens
 * MainActivity without waiting for that second response.
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syririx.asaproject.domain.SharepreferenceUtil;
import com.syririx.asaproject.helper.DBHelper;
import com.syririx.asaproject.utils.MyApplication;
import com.syririx.asaproject.utils.PhonenumUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页
 */
public class RegisterActivity extends Activity {
	/**
	 * Injected by ViewUtils.inject in initView, so these fields stay null until initView has run.
	 */
	@ViewInject(R.id.tv_back_register)
	private TextView tv_back_register;
	@ViewInject(R.id.textView_sendCode)
	private Button btn;
	@ViewInject(R.id.editText_username_register)
	private EditText phonenum;
	@ViewInject(R.id.editText_password_register)
	private EditText putpassword;
	@ViewInject(R.id.editText_yanZhengCode_register)
	private EditText putcode;
	@ViewInject(R.id.checkBox_register)
	private CheckBox checkBox_register;
	@ViewInject(R.id.button_registerNow)
	private Button button_registerNow;
	@ViewInject(R.id.textView_protocol)
	private TextView textView_protocol;
	/**
	 * Client for the verification-code and registration POSTs, created in initView.
	 */
	private HttpUtils utils;

	private RelativeLayout ralative_bg_Register;
	private ScrollView scrolView;
	/**
	 * Lazily created in the registration success callback and reused for the customer-info GET.
	 */
	private HttpUtils httpUtils = null;
	private HttpHandler<String> handler = null;
	/**
	 * Filled from the customer-info response; they hold the raw JSON strings before account and
	 * freezemoney are reformatted.
	 */
	private String account = null;
	private String freezemoney = null;
	private String areapathid = null;
	private String address = null;
	private String businesstype_code = null;
	private String tel = null;
	private String id = null;
	private String name = null;
	private String receiver_user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		// Registers this activity with the application-wide instance, which holds it alongside
		// other activities.
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		// Must run before any listener below is attached, because phonenum, putcode and
		// putpassword are only set by injection.
		ViewUtils.inject(this);
		ralative_bg_Register = (RelativeLayout) findViewById(R.id.ralative_bg_Register);
		scrolView = (ScrollView) findViewById(R.id.scrolView);
		// The 10000 passed to xUtils' HttpUtils is a connection timeout in milliseconds.
		utils = new HttpUtils(10000);

		// The same hint-swap listener is repeated for the code and password fields. On focus loss
		// the hint is restored from the tag, so it depends on an earlier focus gain having stored
		// the hint there.
		phonenum.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				// 如果焦点不在当前输入框, 从view的tag上取回hint值
				if (!hasFocus) {
					et.setHint(et.getTag().toString());
				} else {
					// 如果焦点在当前输入框, 把hint值设置到view的tag上，并且把hint设置为空
					String hint = et.getHint().toString();
					et.setTag(hint);
					et.setHint(null);
				}

			}
		});
		putcode.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				// 如果焦点不在当前输入框, 从view的tag上取回hint值
				if (!hasFocus) {
					et.setHint(et.getTag().toString());
				} else {
					// 如果焦点在当前输入框, 把hint值设置到view的tag上，并且把hint设置为空
					String hint = et.getHint().toString();
					et.setTag(hint);
					et.setHint(null);
				}
			}
		});
		// Touching the scroll area moves focus onto the ScrollView itself. This triggers the
		// focus-loss branch of the field listeners, restoring their hints, and then closes the
		// keyboard.
		scrolView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scrolView.setFocusable(true);
				scrolView.setFocusableInTouchMode(true);
				scrolView.requestFocus();
				hintKbTwo();
				// Returning false leaves the touch unconsumed, so the ScrollView still scrolls
				// normally.
				return false;

			}

			// 隐藏软键盘
			private void hintKbTwo() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus is checked for null because the window token is read from the
				// focused view.
				if (imm.isActive() && getCurrentFocus() != null) {
					if (getCurrentFocus().getWindowToken() != null) {
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		});
		putpassword.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				// 如果焦点不在当前输入框, 从view的tag上取回hint值
				if (!hasFocus) {
					et.setHint(et.getTag().toString());
				} else {
					// 如果焦点在当前输入框, 把hint值设置到view的tag上，并且把hint设置为空
					String hint = et.getHint().toString();
					et.setTag(hint);
					et.setHint(null);
				}
			}
		});
		// Same focus-steal and keyboard-hide behaviour for touches on the background layout, so
		// tapping outside the form dismisses input.
		ralative_bg_Register.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ralative_bg_Register.setFocusable(true);
				ralative_bg_Register.setFocusableInTouchMode(true);
				ralative_bg_Register.requestFocus();
				hintKbTwo();
				return false;

			}

			// 隐藏软键盘
			private void hintKbTwo() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive() && getCurrentFocus() != null) {
					if (getCurrentFocus().getWindowToken() != null) {
						imm.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}

			}
		});
	}

	/**
	 * Dispatches on the clicked view's id. Registration and code sending both read phonenum, so
	 * the phone-number check is duplicated in each branch.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_register:
			this.finish();
			break;
		case R.id.textView_protocol:
			startActivity(new Intent(RegisterActivity.this,
					UserAgreementActivity.class));
			break;
		case R.id.button_registerNow:
			// 立即注册
			String mobile1 = phonenum.getText().toString();
			String password = putpassword.getText().toString();
			String code = putcode.getText().toString();
			// The device tag is saved to preferences before validation, so it is stored even when
			// the checks below reject the input.
			String device = "ANDROID";
			SharepreferenceUtil.setString(this, "device",
					device);
			// isEmpty is tested first so PhonenumUtils only sees non-empty text.
			if (mobile1.isEmpty() || !PhonenumUtils.isMobileNO(mobile1)) {
				Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();

			} else {
				// Checks run in order: phone, password, code, agreement checkbox. An empty
				// password leaves the switch with no message. Each other failure shows one toast
				// and sends nothing.
				if (password.isEmpty()) {
					break;
				} else if (code.isEmpty()) {
					Toast.makeText(this, "请输入正确验证码", Toast.LENGTH_SHORT).show();

					break;
				} else if (checkBox_register.isChecked() == false) {
					Toast.makeText(this, "请先选择是否同意用户协议", Toast.LENGTH_SHORT).show();
					break;
				}

				// The form is sent as a UTF-8 encoded POST body with mobile, password, code and
				// device.
				RequestParams params = new RequestParams("UTF-8");
				params.addBodyParameter("mobile", mobile1);
				params.addBodyParameter("password", password);
				params.addBodyParameter("code", code);
				params.addBodyParameter("device", device);
				utils.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/v1/reg",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								Toast.makeText(RegisterActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out
										.println("注册成功请求到的信息。。。。。。。。。。");
								// Success is decided by a substring test on the raw body. Any body
								// containing "token" is parsed as a login result, and otherwise
								// any body containing "code" is treated as an error. A body
								// matching neither is ignored silently.
								if (result.contains("token")) {
									try {
										JSONObject dataJson = new JSONObject(
												result);
										String token = dataJson
												.getString("token");
										// getInt throws JSONException if uid or cid is missing or
										// not numeric; then nothing after it is saved and no
										// navigation happens.
										int uid = dataJson.getInt("uid");
										int cid = dataJson.getInt("cid");
										// uid and cid are stored as strings, e.g. uid 42 becomes
										// "42", because SharepreferenceUtil is written here only
										// through setString and setBoolean.
										SharepreferenceUtil.setString(
												RegisterActivity.this,
												"token", token);
										SharepreferenceUtil.setString(
												RegisterActivity.this,
												"uid", uid + "");
										SharepreferenceUtil.setString(
												RegisterActivity.this,
												"cid", cid + "");
										SharepreferenceUtil
												.setBoolean(
														RegisterActivity.this,
														"login", true);
										Toast.makeText(RegisterActivity.this,
												"注册成功", Toast.LENGTH_SHORT).show();

										if (httpUtils == null) {
											httpUtils = new HttpUtils();
										}
										// A fresh RequestParams shadows the outer form params and
										// carries only the token header just saved, read back from
										// preferences.
										RequestParams params = new RequestParams();
										params.addHeader("token",
												SharepreferenceUtil.getString(
														RegisterActivity.this,
														"token"));
										// The customer path ends with the cid read back from
										// preferences. For example, a cid of 7 requests the
										// customer record with id 7.
										httpUtils
												.send(HttpRequest.HttpMethod.GET,
														"https://app.shop.example/v1/user/customer/"
																+ SharepreferenceUtil
																		.getString(
																				RegisterActivity.this,
																				"cid"),
														params,
														new RequestCallBack<String>() {

															@Override
															public void onFailure(
																	HttpException arg0,
																	String arg1) {
																System.out
																		.println("请求用户信息失败了-----------------");
															}

															@Override
															public void onSuccess(
																	ResponseInfo<String> response) {
																System.out
																		.println("请求用户信息成功了-----------------");
																String json = response.result;
																try {
																	JSONObject jsonObject = new JSONObject(
																			json);
																	// account is read with get(...).toString() and the
																	// rest with getString. A missing key throws
																	// JSONException in either case, and no row is
																	// inserted.
																	account = jsonObject
																			.get("account")
																			.toString();
																	freezemoney = jsonObject
																			.getString("freezemoney");
																	areapathid = jsonObject
																			.getString("areapathid");
																	address = jsonObject
																			.getString("address");
																	businesstype_code = jsonObject
																			.getString("businesstype_code");
																	tel = jsonObject
																			.getString("tel");
																	id = jsonObject
																			.getString("id");
																	name = jsonObject
																			.getString("name");
																	receiver_user = jsonObject
																			.getString("receiver_user");
																	// Float.parseFloat throws NumberFormatException for
																	// non-numeric text such as "null". The multi-catch
																	// below then skips the database write.
																	Float freezemoneyF = Float.parseFloat(freezemoney);
																	Float accountF = Float.parseFloat(account);
																	// Pattern "0.00" always yields two decimals: account
																	// "12.5" becomes "12.50" and "3" becomes "3.00".
																	// Values are parsed as float first, so very large or
																	// very precise amounts pass through float precision.
																	DecimalFormat decimalFormat=new DecimalFormat("0.00");
																	String freezemoneyStr = decimalFormat.format(freezemoneyF);
																	String accountStr = decimalFormat.format(accountF);
																	
																	System.out
																			.println("json串"
																					+ json);
																	System.out
																			.println("请求到客户的信息为： "
																											+ name
																											+ " "
																											+ receiver_user
																											+ "  "
																											+ account
																											+ "  "
																											+ freezemoney
																											+ " "
																											+ areapathid
																											+ " "
																											+ address
																											+ " "
																											+ businesstype_code
																											+ " "
																											+ tel);

																	// 操作数据库,存储客户信息
																	DBHelper dbHelper = DBHelper
																			.getInstance(RegisterActivity.this);
																	SQLiteDatabase db = dbHelper
																			.getWritableDatabase();

																	ContentValues values = new ContentValues();
																	values.put(
																			"account",
																			accountStr);
																	values.put(
																			"freezemoney",
																			freezemoneyStr);
																	values.put(
																			"areapathid",
																			areapathid);
																	values.put(
																			"address",
																			address);
																	values.put(
																			"businesstype_code",
																			businesstype_code);
																	values.put(
																			"tel",
																			tel);
																	// The id column gets cid from preferences, not the
																	// id field parsed from this response.
																	values.put(
																			"id",
																			SharepreferenceUtil
																					.getString(
																							RegisterActivity.this,
																							"cid"));
																	values.put(
																			"name",
																			name);
																	values.put(
																			"receiver_user",
																			receiver_user);
																	// Inserts one row per successful registration. A
																	// constraint violation makes SQLiteDatabase.insert
																	// return -1 without throwing, and that result is not
																	// checked.
																	db.insert("t_userinfo", null, values);
																} catch (JSONException | NumberFormatException e) {
																	e.printStackTrace();
																}
															}
														});
										// Runs right after the GET is queued, so MainActivity
										// starts and this activity finishes before the customer
										// row is written.
										Intent intent = new Intent(
												RegisterActivity.this,
												MainActivity.class);
										startActivity(intent);
										RegisterActivity.this.finish();
									} catch (JSONException e) {
										e.printStackTrace();
									}

								} else if (result.contains("code")) {
									try {
										JSONObject dataJson = new JSONObject(
												result);
										// The code value is discarded, but getInt still throws if
										// it is absent or non-numeric. In that case the failure
										// toast with msg is skipped.
										dataJson.getInt("code");
										String msg = dataJson.getString("msg");
										Toast.makeText(RegisterActivity.this,
												"注册失败：" + msg, Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
			}
			break;
		// Requests a verification code for the entered number after the same phone validation used
		// for registration.
		case R.id.textView_sendCode:
			// 获取验证码
			String mobile = phonenum.getText().toString();
			if (mobile.isEmpty() || !PhonenumUtils.isMobileNO(mobile)) {
				Toast.makeText(this, "请先输入正确手机号", Toast.LENGTH_SHORT).show();
			} else {
				RequestParams params = new RequestParams("UTF-8");
				params.addBodyParameter("mobile", mobile);
				params.addBodyParameter("device", "ANDROID");
				// Whatever msg the server returns is shown as a toast, for success and refusal
				// alike. A body without msg is only logged.
				utils.send(HttpRequest.HttpMethod.POST,
						"https://app.shop.example/v1/sendcode", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								Toast.makeText(RegisterActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(json);
									Toast.makeText(RegisterActivity.this,
											jsonObject.getString("msg"), Toast.LENGTH_SHORT)
											.show();

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						});
			}
			break;
		default:
			break;
		}
	}
}
