/*
 * Collects a new recipient contact and saves it first on the server, then locally. Each form field
 * is a TextView that opens its own dialog when tapped, and the dialog's confirm button writes the
 * checked value back into that TextView. The region is picked in ProvinceActivity and comes back
 * through onNewIntent along with its IDs. On submit, the field texts are copied into instance
 * fields and POSTed with the stored token and customer id. Only after the server returns an id is
 * a row written to t_address and the screen closed.
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syririx.asaproject.customview.PopupmenuBar;
import com.syririx.asaproject.domain.SharepreferenceUtil;
import com.syririx.asaproject.helper.DBHelper;
import com.syririx.asaproject.helper.DBManager;
import com.syririx.asaproject.utils.CheckUtils;
import com.syririx.asaproject.utils.KyeBoardUtil;
import com.syririx.asaproject.utils.MyApplication;
import com.syririx.asaproject.utils.PhonenumUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertAddressActivity extends Activity {
	private TextView textView_back;
	private TextView textView_fuGai;
	private TextView TextView_receiverPerson;
	private TextView TextView_sex;
	private TextView TextView_tel;
	private TextView TextView_address;
	private TextView textView_age;
	private TextView TextView_detailAddress;
	private TextView textView_position;
	private TextView TextView_other;
	private Button button_submitModify;
	private PopupmenuBar popupmenuBar;
	
	private HttpUtils httpUtils = null;
	private HttpHandler<String> handlers = null;
	private DBManager dbManager = DBManager.getInstance(this);
	/**
	 * Index chosen in the sex dialog, where -1 means no choice yet. Being a field, it keeps the
	 * last choice when that dialog is reopened.
	 */
	private int positions=-1;//下标
	
	/**
	 * Sent to the server as areapathid. On submit it is set to DistrictID alone.
	 */
	private String areapathid;//区域ID
	private String ProvinceName = null;//传过来的省 
	private String City = null;//传过来的市
	private String District = null;//传过来的区
	/**
	 * These three IDs stay null until onNewIntent delivers a region choice.
	 */
	private String ProvinceID;
	private String CityID;
	private String DistrictID;
	private String name;//姓名
	private String sex;//性别
	/**
	 * "M" or "F", set only by the sex dialog. This code goes to the server, while the local row
	 * stores the displayed sex text instead.
	 */
	private String sexCode;
	private String age;//年龄
	private String position;//身份
	private String mobile;//电话
	private String address;//详细地址
	private String remarks;//其它
	private String area;//省、市、区
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_insert_address);
		MyApplication.getInstance().addActivity(this);
		initView();
		initPopupmenuBar();
	}
	
	private void initView() {
		textView_back = (TextView) findViewById(R.id.textView_back);//返回
		textView_fuGai = (TextView) findViewById(R.id.textView_fuGai);//覆盖
		TextView_receiverPerson = (TextView) findViewById(R.id.TextView_receiverPerson);//收货人
		TextView_sex = (TextView) findViewById(R.id.TextView_sex);//性别
		TextView_tel = (TextView) findViewById(R.id.TextView_tel);//电话
		TextView_address = (TextView) findViewById(R.id.TextView_address);//省
		textView_age = (TextView) findViewById(R.id.textView_age);//年龄
		TextView_detailAddress = (TextView) findViewById(R.id.TextView_detailAddress);//详细地址
		textView_position = (TextView) findViewById(R.id.textView_position);//职位
		TextView_other = (TextView) findViewById(R.id.TextView_other);//其它
		button_submitModify = (Button) findViewById(R.id.button_submitModify);//提交修改
		textView_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		} );
		textView_fuGai.setOnClickListener(new View.OnClickListener() {//弹出菜单
			@Override
			public void onClick(View v) {
				// popupmenuBar is assigned in initPopupmenuBar, which onCreate calls right after
				// initView, so it exists by the time a tap arrives.
				popupmenuBar.show(v);			
			}
		});
	}
	/**
	 * 初始化弹出菜单
	 */
	private void initPopupmenuBar() {
		// Positions 0, 1 and 2 in the click listener below follow the order of the addAction
		// calls.
		popupmenuBar = new PopupmenuBar(this, R.layout.popupwindow_menu,
				 R.id.title_list, Color.WHITE, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupmenuBar.addAction(new PopupmenuBar.ActionItem(this, "个人中心",R.drawable.mm_title_btn_compose_normal));
		popupmenuBar.addAction(new PopupmenuBar.ActionItem(this, "我的收藏",R.drawable.mm_title_btn_keyboard_normal));
		popupmenuBar.addAction(new PopupmenuBar.ActionItem(this, "系统设置",R.drawable.mm_title_btn_receiver_normal));
		popupmenuBar.setOnMenuItemClickedListener(new PopupmenuBar.OnMenuItemClickedListener() {
			public void onItemClicked(PopupmenuBar.ActionItem actionItem, int position) {
				 switch (position) {
				case 0://个人中心
					 Intent intent=new Intent(InsertAddressActivity.this,UserCenterActivity.class);
					 startActivity(intent);
					break;
				case 1://我的收藏
					Intent intent2=new Intent(InsertAddressActivity.this,CollectActivity.class);
					startActivity(intent2);
					break;
				case 2://系统设置
					Intent intent3 = new Intent();		
					intent3.setClass(InsertAddressActivity.this, SystemSettingsActivity.class); 
					startActivity(intent3);
					break;
				default:
					break;
				}			
			}
		});
	}

	//点击事件
	public void click(View v){
		// Dispatches on the tapped view's id: field ids open their dialogs, the submit button
		// sends the form, and any other id does nothing.
		switch (v.getId()) {
		case R.id.TextView_address://省
			Intent intent = new Intent();
			intent.setClass(this, ProvinceActivity.class);
			// The flag tells ProvinceActivity which screen asked. The choice comes back through
			// onNewIntent rather than a result callback.
			intent.putExtra("flag", "toInsertAddress");
			startActivity(intent);
			break;
		case R.id.TextView_tel://电话
			// Each text dialog follows the same pattern: inflate a layout, open the keyboard on
			// its EditText, and on confirm copy the text into the matching TextView.
			AlertDialog.Builder telBuilder = new AlertDialog.Builder(this);
			LayoutInflater telInflater = getLayoutInflater();
			View telView = telInflater.inflate(R.layout.custom_dialog_tel, null);
			final EditText editText_tel =(EditText) telView.findViewById(R.id.editText_tel);
			KyeBoardUtil.openKeybord(editText_tel, this);//弹出键盘
			editText_tel.setInputType(InputType.TYPE_CLASS_PHONE);//弹出数字键盘
			telBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String msg = editText_tel.getText().toString();
					// An empty or malformed number only shows a toast, and the field keeps its
					// previous text.
					if(msg.equals("") ||(!PhonenumUtils.isMobileNO(msg))){//判断手机号码的格式中国移动 中国联通 中国电信
						Toast.makeText(InsertAddressActivity.this, "收货人电话填写不正确", Toast.LENGTH_SHORT).show();
					}else{
						TextView_tel.setText(msg);
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();					
				}
			});
			telBuilder.setView(telView);
			telBuilder.create().show();
			break;
		case R.id.TextView_receiverPerson://收货人
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.custom_dialog_address, null);
			final EditText et_address =(EditText) view.findViewById(R.id.editText1);
			KyeBoardUtil.openKeybord(et_address, this);//弹出键盘
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String msg = et_address.getText().toString();
					// Any text, including empty, is accepted as the recipient name.
					TextView_receiverPerson.setText(msg);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();	
				}
			});
			builder.setView(view);
			builder.create().show();
			break;
		case R.id.TextView_sex://性别
			AlertDialog.Builder sexBuilder = new AlertDialog.Builder(this);
			String[] FM = getResources().getStringArray(R.array.FM);
			// Initial item -1 shows nothing checked. Tapping an item only records its index; the
			// field changes on confirm.
			sexBuilder.setSingleChoiceItems(FM, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					positions=which;
				}
			});
			sexBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// With positions still -1 no case matches, so confirming without a choice
					// leaves the text and sexCode unchanged. Index 0 gives male and "M", index 1
					// gives female and "F".
					switch (positions) {   
					case 0:
						TextView_sex.setText("男");
						sexCode="M";
						break;
					case 1:
						TextView_sex.setText("女");
						sexCode="F";
						break;
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			sexBuilder.create().show();
			break;
		case R.id.TextView_detailAddress://详细地址
			AlertDialog.Builder detailBuilder = new AlertDialog.Builder(this);
			LayoutInflater detailInflater = getLayoutInflater();
			View detailView = detailInflater.inflate(R.layout.custom_dialog_address_recerver, null);
			final EditText editText_address_recerv =(EditText) detailView.findViewById(R.id.editText_address_recerv);
			KyeBoardUtil.openKeybord(editText_address_recerv, this);//弹出键盘
			detailBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String msg = editText_address_recerv.getText().toString();
					// An empty detail address is rejected with a toast and the field is left as it
					// was.
					if(msg.equals("")){
						Toast.makeText(InsertAddressActivity.this, "地址不能为空", Toast.LENGTH_SHORT).show();
					}else{
						TextView_detailAddress.setText(msg);
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();	
				}
			});
			detailBuilder.setView(detailView);
			detailBuilder.create().show();
			break;
		case R.id.textView_age://年龄
			AlertDialog.Builder builderAge = new AlertDialog.Builder(this);
			LayoutInflater inflaterAge = getLayoutInflater();
			View viewAge = inflaterAge.inflate(R.layout.custom_dialog_age, null);
			final EditText et_age =(EditText) viewAge.findViewById(R.id.editText_age);
			KyeBoardUtil.openKeybord(et_age, this);//弹出键盘
			// The phone input type brings up a numeric keyboard; CheckUtils.isAge then decides
			// whether the text is accepted.
			et_age.setInputType(InputType.TYPE_CLASS_PHONE);//弹出数字键盘
			builderAge.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String msg = et_age.getText().toString();
					if(msg.equals("") || (!CheckUtils.isAge(msg))){//判断年龄的格式
						Toast.makeText(InsertAddressActivity.this, "年龄格式填写不正确", Toast.LENGTH_SHORT).show();
					}else{
						textView_age.setText(msg);
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();	
				}
			});
			builderAge.setView(viewAge);
			builderAge.create().show();
			break;
		case R.id.textView_position://身份
			AlertDialog.Builder builderPosition = new AlertDialog.Builder(this);
			LayoutInflater inflaterPosition = getLayoutInflater();
			View viewPosition = inflaterPosition.inflate(R.layout.custom_dialog_position, null);
			final EditText et_position =(EditText) viewPosition.findViewById(R.id.editText_position);
			KyeBoardUtil.openKeybord(et_position, this);//弹出键盘
			builderPosition.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String msg = et_position.getText().toString();
					// Position is free text, and empty input is accepted.
					textView_position.setText(msg);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();	
				}
			});
			builderPosition.setView(viewPosition);
			builderPosition.create().show();
			break;
		case R.id.TextView_other://其它
			AlertDialog.Builder otherBuilder = new AlertDialog.Builder(this);
			LayoutInflater otherInflater = getLayoutInflater();
			View otherView = otherInflater.inflate(R.layout.custom_dialog_detail, null);
			final EditText editText_detail =(EditText) otherView.findViewById(R.id.editText_detail);
			KyeBoardUtil.openKeybord(editText_detail, this);//弹出键盘
			otherBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String msg = editText_detail.getText().toString();
					// Remarks may be empty, since this field is not part of the completeness check
					// on submit.
					TextView_other.setText(msg);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();	
				}
			});
			otherBuilder.setView(otherView);
			otherBuilder.create().show();
			break;
		case R.id.button_submitModify://提交修改
			//先把新添加的收货人数据提交到服务器端
			if(httpUtils == null){
				// Created on the first submit and reused for later ones.
				httpUtils = new HttpUtils();
			}
			// Required fields are recipient, phone, sex, region, age, position and detail address.
			// If any of them compares equal to "", a toast is shown and nothing is sent.
			if(("").equals(TextView_receiverPerson.getText()) || ("").equals(TextView_tel.getText()) || ("").equals(TextView_sex.getText()) || ("").equals(TextView_address.getText()) || ("").equals(textView_age.getText()) || ("").equals(textView_position.getText()) || ("").equals(TextView_detailAddress.getText())){
				Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
			}else{
				
			System.out.println("ProvinceId-------------------->" + ProvinceID + "   CityID--->"+CityID + "  ----->DistrictID" + DistrictID);
			
			// Only the district ID is used here; ProvinceID and CityID are just printed.
			areapathid = DistrictID;
			System.out.println("选择的省市区的id-------------------------->" + areapathid);
			name = TextView_receiverPerson.getText().toString();//姓名
			sex = TextView_sex.getText().toString();//性别
			age = textView_age.getText().toString();//年龄
			position = textView_position.getText().toString();//身份
			mobile = TextView_tel.getText().toString();//电话
			address = TextView_detailAddress.getText().toString();//详细地址
			remarks = TextView_other.getText().toString();//其它
			// area holds the joined region names shown in the field, and is used only for the
			// local row.
			area = TextView_address.getText().toString();

			RequestParams params = new RequestParams();
			// The token from shared preferences goes in a header and the stored cid goes in the
			// body as customer_id. device is always ANDROID.
			params.addHeader("token", SharepreferenceUtil.getString(this,"token"));
			params.addBodyParameter("customer_id", SharepreferenceUtil.getString(this,"cid"));
			params.addBodyParameter("name", name);
			params.addBodyParameter("sex", sexCode);
			params.addBodyParameter("age", age);
			params.addBodyParameter("position", position);
			params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("address", address);
			params.addBodyParameter("remarks", remarks);
			params.addBodyParameter("areapathid", areapathid);
			params.addBodyParameter("device","ANDROID");
			System.out.println("post给服务器的新增收货人的信息为：-------------------------->" + 
									name + "  " + sexCode + "  " + 
									age + "  " + 
									position + "  " + 
									mobile + "  " + 
									address + "  " + 
									remarks + "ANDROID"
								);
			// The callbacks run after the request completes. onSuccess reads the instance fields
			// filled above again to build the local row.
			handlers = httpUtils.send(HttpRequest.HttpMethod.POST, 
					"https://app.shop.example/v1/user/customercontact", 
					params, 
					new RequestCallBack<String>(){
						@Override
						public void onFailure(HttpException exception, String message) {
							System.out.println("------------------------------>插入新收货地址失败了");							
							// On failure nothing is stored locally and the screen stays open, so
							// the form can be submitted again.
							Toast.makeText(InsertAddressActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onSuccess(ResponseInfo<String> response) {

							System.out.println("插入收货人成功----------->" + response.result);
							String json = response.result;
							String id;
							try {
								// The response must be a JSON object with an id field. Bad JSON or
								// a missing id ends in the catch block, and no row is inserted.
								id = new JSONObject(json).getString("id");
								System.out.println("id------------------->" + id);
								//把插入新收货地址成功的数据保存到本地(数据库)
								DBHelper dbHelper = DBHelper.getInstance(InsertAddressActivity.this);
								SQLiteDatabase db = dbHelper.getWritableDatabase();
								ContentValues values =new ContentValues();
								values.put("personName", name);
								values.put("sex",sex);
								values.put("age",age);
								values.put("position",position);
								values.put("tel",mobile);
								values.put("areaID",areapathid);
								values.put("p_detail_address",address);
								values.put("mes",remarks);
								values.put("area",area);
								values.put("id",id);
								db.insert("t_address", null, values);	
								System.out.println("插入新收货地址成功--------->");
								Toast.makeText(InsertAddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
								// Closing only after the local insert means a successful save
								// always leaves this form.
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(InsertAddressActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs when this activity receives a new intent while it is alive, which is how the region
	 * screen's choice arrives.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent rather than the one that
		// first started the activity.
		setIntent(intent);
		ProvinceName = intent.getStringExtra("ProvinceName");// 省
		City = intent.getStringExtra("City");
		District = intent.getStringExtra("District");
		ProvinceID = intent.getStringExtra("ProvinceID");
		CityID = intent.getStringExtra("CityID");
		DistrictID = intent.getStringExtra("DistrictID");
		System.out.println("地区页面传过来的省市区的选择------------------->" + ProvinceName + City + District);
		// Names are joined with no separator, so "A", "B", "C" shows "ABC". A missing extra is
		// null and appears as the text "null".
		TextView_address.setText(ProvinceName + City + District);	
	}
}
