/*
 * Lets the signed-in user edit the phone number, street address and area stored for them. It sends
 * the change to the server and copies it into the local SQLite tables. onResume fills the screen
 * from the last t_userinfo row and turns the stored area id into province, city and district names
 * through t_area. onNewIntent takes an area chosen in ProvinceActivity, and the address and phone
 * are typed into dialogs. The submit button posts all three with the saved token. When the server
 * reports one updated record, t_userinfo is rewritten, and so is t_fistpage if a new area was
 * picked, before the screen closes.
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syririx.asaproject.customview.PopupmenuBar;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ModificationUserInfoActivity extends Activity {
	
	@ViewInject(R.id.tv_Tel)
	private TextView tv_Tel;
	
	@ViewInject(R.id.tv_Adress)
	private TextView tv_Adress;
	@ViewInject(R.id.textView_back)
	private TextView textView_back;
	
	@ViewInject(R.id.button1)
	private Button button1;
	
	private HttpUtils httpUtils=null;
	private HttpHandler<String> handlers=null;
	/**
	 * Sent as the device body parameter of every update request.
	 */
	private String device="ANDROID";
	/**
	 * Filled by onNewIntent. Only DistrictID is read later: it picks the area that is sent and
	 * decides whether the t_fistpage names get updated.
	 */
	private String ProvinceName=null;
	
	private String City=null;
	private String District=null;
	private String DistrictID=null;
	/**
	 * Names looked up from t_area in onResume and joined into the area label. They are not reset
	 * between lookups.
	 */
	private String selectP=null;
	private String selectC=null;
	private String selectD=null;
	private PopupmenuBar popupmenuBar;

	@ViewInject(R.id.tv_choseCity)
	private TextView tv_choseCity;
	
	private String addressPre=null;
	private String telPre=null;
	/**
	 * Values from the last t_userinfo row, read by onResume. areapathid is also the fallback area
	 * for requestMethod.
	 */
	private String tel;
	private String address;
	private String areapathid;
	/**
	 * Shared by onResume and the success callback. Each query reassigns it and closes it before
	 * the next one opens.
	 */
	private Cursor cursor=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modification);
		MyApplication.getInstance().addActivity(this);
		initView();
		initPopupmenuBar();
	}
	

	/**
	 * Builds a three-entry menu. Click positions follow the order of the addAction calls below, so
	 * reordering them changes which screen each entry opens.
	 */
	private void initPopupmenuBar() {
		popupmenuBar = new PopupmenuBar(ModificationUserInfoActivity.this,
				R.layout.popupwindow_menu, R.id.title_list, Color.WHITE,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupmenuBar.addAction(new PopupmenuBar.ActionItem(ModificationUserInfoActivity.this, "个人中心",
				R.drawable.mm_title_btn_compose_normal));
		popupmenuBar.addAction(new PopupmenuBar.ActionItem(ModificationUserInfoActivity.this, "我的收藏",
				R.drawable.mm_title_btn_keyboard_normal));
		popupmenuBar.addAction(new PopupmenuBar.ActionItem(ModificationUserInfoActivity.this, "系统设置",
				R.drawable.mm_title_btn_receiver_normal));
		popupmenuBar
				.setOnMenuItemClickedListener(new PopupmenuBar.OnMenuItemClickedListener() {

					public void onItemClicked(PopupmenuBar.ActionItem item, int position) {
						switch (position) {
						case 0:
							// Position 0 opens LoginActivity unless the "login" preference flag is
							// true; in that case only a toast is shown.
							boolean login = SharepreferenceUtil.getBoolean(
									ModificationUserInfoActivity.this, "login");
							if (login == true) {
								Toast.makeText(
										ModificationUserInfoActivity.this,
										"登录成功了。。", Toast.LENGTH_SHORT).show();
							} else {
								Intent intent = new Intent(
										ModificationUserInfoActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}
							break;
						case 1:
							Intent collectIntent = new Intent(
									ModificationUserInfoActivity.this,
									CollectActivity.class);
							startActivity(collectIntent);
							break;
						case 2:

							Intent settingsIntent = new Intent();
							settingsIntent
									.setClass(ModificationUserInfoActivity.this,
											SystemSettingsActivity.class);
							startActivity(settingsIntent);
							break;

						}

					}

				});
	}

	private void initView() {
		ViewUtils.inject(this);
	}
	/**
	 * Dispatches on the id of the tapped view.
	 */
	public void click(View v){
		switch (v.getId()) {
		case R.id.textView_back:
			finish();
			break;
		case R.id.tv_choseCity:
			Intent intent=new Intent(this, ProvinceActivity.class);
			// The flag extra tells ProvinceActivity which screen asked. When an intent is
			// delivered back to this instance, onNewIntent reads the area extras from it.
			intent.putExtra("flag", "toMotifyUserInfo");
			startActivity(intent);
			break;
		case R.id.tv_Adress:
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			View view=getLayoutInflater().inflate(R.layout.custom_dialog_address_recerver, null);
			final EditText et_address=(EditText) view.findViewById(R.id.editText_address_recerv);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Any text, including an empty string, is copied to the label. Emptiness is
					// checked only at submit.
					String msg=et_address.getText().toString();
					tv_Adress.setText(msg);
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
		case R.id.tv_Tel:
			AlertDialog.Builder telBuilder=new AlertDialog.Builder(this);
			View telView=getLayoutInflater().inflate(R.layout.custom_dialog_tel, null);
			final EditText editText_tel=(EditText) telView.findViewById(R.id.editText_tel);
			telBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String msg=editText_tel.getText().toString();
					// The toast only warns and the text is shown either way. For example, "123"
					// triggers the toast but still appears in the label, so the submit branch
					// repeats the same checks.
					if(msg.equals("")||!PhonenumUtils.isMobileNO(msg)){
						Toast.makeText(ModificationUserInfoActivity.this,
								"请填写正确的联系电话", Toast.LENGTH_SHORT).show();
					}
					tv_Tel.setText(msg);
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
		case R.id.button1:
			// DistrictID is not checked here. It is set only by onNewIntent, so it stays null
			// unless an area was picked during this visit; requestMethod then sends the stored area.
			if(!tv_Tel.getText().toString().equals("")&&!tv_Adress.getText().toString().equals("")&&PhonenumUtils.isMobileNO(tv_Tel.getText().toString())){
				requestMethod();
			}else{
				Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Posts address, phone, device and area to the customer endpoint keyed by the stored cid, with
	 * the stored token as a header. The HttpUtils instance is created on the first call and reused
	 * afterwards.
	 */
	public void requestMethod() {
		if(httpUtils==null){
			httpUtils=new HttpUtils();
		}
		RequestParams params=new RequestParams();
		String token = SharepreferenceUtil.getString(this, "token");
		params.addHeader("token", token);
		params.addBodyParameter("address", tv_Adress.getText().toString());
		params.addBodyParameter("tel", tv_Tel.getText().toString());
		params.addBodyParameter("device",device);
		// Without a pick in this visit, the stored area (read by onResume) is kept.
		final String areaId=DistrictID==null?areapathid:DistrictID;
		params.addBodyParameter("areapathid", areaId);
		System.out.println("post给服务器的DistrictID为："+DistrictID);
		
		// The request is asynchronous. onSuccess reads the address and phone labels again when it
		// runs, not when the request was sent.
		handlers=httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/v1/user/customer/"+SharepreferenceUtil.getString(this, "cid"), params, new RequestCallBack<String>() {
			// Names found for the new area. They are local to this callback and written to
			// t_fistpage.
			private String selectP2;
			private String selectC2;
			private String selectD2;

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ModificationUserInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json=responseInfo.result;
				System.out.println("修改完客户信息以后返回的值："+json);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					// A missing "updatenum" key throws JSONException, which is caught below. The
					// screen then stays open with the failure toast.
					String updatenum=jsonObject.get("updatenum").toString();
					// Only the string "1" counts as success. "0" or any other value shows the
					// failure toast and keeps the screen open, with nothing written locally.
					if(updatenum.equals("1")){
						DBHelper dbHelper=DBHelper.getInstance(ModificationUserInfoActivity.this);
						SQLiteDatabase db=dbHelper.getWritableDatabase();
						ContentValues values=new ContentValues();
						values.put("address", tv_Adress.getText().toString());
						values.put("tel", tv_Tel.getText().toString());
						values.put("areapathid", areaId);
						// Only the t_userinfo row whose id equals the stored cid is changed. If no
						// row matches, nothing is written but the success toast still appears.
						db.update("t_userinfo", values, "id=?", new String[]{SharepreferenceUtil.getString(ModificationUserInfoActivity.this, "cid")});
						Toast.makeText(ModificationUserInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						// Skipped when no area was picked in this visit, so t_fistpage keeps its
						// earlier names.
						if(DistrictID!=null&&DistrictID.length()!=0){
							// Area id prefixes: 2 digits for the province, 4 for the city, the full id for the district
							String sqlP="select name from t_area where id = ?";
							// With DistrictID "110105", the three lookups use ids "11", "1101" and
							// "110105".
							cursor=db.rawQuery(sqlP, new String[]{DistrictID.substring(0, 2)});
							
							// If several rows match, the last name is kept. With none, the name
							// stays null and is written as null.
							while (cursor.moveToNext()) {
								selectP2 = cursor.getString(cursor.getColumnIndex("name"));
							}
							cursor.close();
							System.out.println("-------------查询到用户的所在市------>"+selectP);
							String sqlC="select name from t_area where id = ?";
							cursor=db.rawQuery(sqlC, new String[]{DistrictID.substring(0, 4)});
							
							while (cursor.moveToNext()) {
								selectC2 = cursor.getString(cursor.getColumnIndex("name"));
							}
							cursor.close();
							System.out.println("-------------查询到用户的地区名------>"+selectC);
							String sqlD="select name from t_area where id = ?";
							cursor=db.rawQuery(sqlD, new String[]{DistrictID});
							
							while (cursor.moveToNext()) {
								selectD2 = cursor.getString(cursor.getColumnIndex("name"));
							}
							cursor.close();
							ContentValues values2=new ContentValues();
							values2.put("province_name", selectP2);
							values2.put("city_name", selectC2);
							values2.put("distrct_name", selectD2);
							// A null where clause updates every row of t_fistpage.
							db.update("t_fistpage", values2, null, null);
						}
						// The screen closes only after the local writes, so the caller sees
						// updated tables.
						finish();
						
					}else{
						Toast.makeText(ModificationUserInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ModificationUserInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		ProvinceName=intent.getStringExtra("ProvinceName");
		City=intent.getStringExtra("City");
		District=intent.getStringExtra("District");
		// Kept for the rest of the activity's life, so later onResume calls and requestMethod keep
		// using this pick.
		DistrictID=intent.getStringExtra("DistrictID");
		System.out.println("地区页面传过来的省市区的选择------------------->"+ProvinceName+City+District);
		tv_choseCity.setText(ProvinceName+City+District);
		// t_userinfo takes the picked area only once the server has saved it (onSuccess);
		// onResume, which runs next, shows the pick from DistrictID.
}
	@Override
	protected void onResume() {
		// Runs on first display and on every return to this screen, such as after
		// ProvinceActivity. It reloads the stored values each time.
		super.onResume();
		DBHelper dbHelper=DBHelper.getInstance(this);
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		String sql="select * "+" from t_userinfo";
		cursor =db.rawQuery(sql, null);
		// Every row is read, but only the last row's values remain in the fields.
		while (cursor.moveToNext()) {
			areapathid=cursor.getString(cursor.getColumnIndex("areapathid"));
			address=cursor.getString(cursor.getColumnIndex("address"));
			tel=cursor.getString(cursor.getColumnIndex("tel"));
		}
		cursor.close();
		// An area picked in this visit is shown instead of the stored one.
		if(DistrictID!=null) areapathid=DistrictID;
		System.out.println("---------areapathid----------->"+areapathid);
		// With no area stored or picked, both text fields are cleared and only the hint is shown.
		if(areapathid==null||areapathid.length()==0){
			tv_choseCity.setHint("请选择所在区域");
			tv_Adress.setText("");
			tv_Tel.setText("");
		}else{
		String sqlP="select name from t_area where id = ?";
		// areapathid needs at least four characters here; a shorter id makes the prefix substring
		// throw.
		cursor=db.rawQuery(sqlP, new String[]{areapathid.substring(0, 2)});
		
		while (cursor.moveToNext()) {
			selectP = cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		System.out.println("-------------查询到用户的所在市------>"+selectP);
		String sqlC="select name from t_area where id = ?";
		cursor=db.rawQuery(sqlC, new String[]{areapathid.substring(0, 4)});
		
		while (cursor.moveToNext()) {
			selectC = cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		System.out.println("-------------查询到用户的地区名------>"+selectC);
		String sqlD="select name from t_area where id = ?";
		cursor=db.rawQuery(sqlD, new String[]{areapathid});
		
		while (cursor.moveToNext()) {
			selectD  = cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		// A name with no t_area match keeps its value from an earlier lookup; on the first lookup
		// that is null, which joins as the text "null".
		tv_choseCity.setText(selectP+selectC+selectD);
		// Returning from ProvinceActivity also resumes; text already in the address or phone
		// fields (typed into their dialogs) is kept.
		if(tv_Adress.length()==0) tv_Adress.setText(address);
		if(tv_Tel.length()==0) tv_Tel.setText(tel);
		System.out.println("-------------查询到用户的地区名------>"+selectD);
		}
	}
}
