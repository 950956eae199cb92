/*
 * Lists the user's delivery addresses, refetched from the server every time the screen resumes,
 * and caches each one in the local SQLite table t_address. onCreate wires the views and the popup
 * menu, and onResume sends a GET with the token header and cid from shared preferences. onSuccess
 * rebuilds receiverList, the same list the SlideAdapter was built on, so notifyDataSetChanged
 * redraws it. Tapping an entry routes by the "which" extra: "submitBook" hands the Receiver to
 * SubmitBookActivity, and "userCenter" opens ModifyAddressActivity with it.
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syririx.asaproject.adpter.SlideAdapter;
import com.syririx.asaproject.customview.PopupmenuBar;
import com.syririx.asaproject.customview.SilderListView;
import com.syririx.asaproject.domain.SharepreferenceUtil;
import com.syririx.asaproject.helper.DBHelper;
import com.syririx.asaproject.javabean.Receiver;
import com.syririx.asaproject.utils.MyApplication;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 管理收货地址
 */
public class AdressCountActivity extends Activity {

	/**
	 * Shared by reference with the adapter, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<Receiver> receiverList = new ArrayList<Receiver>();
	private List<String> areas = new ArrayList<String>();
	private Button button_address;
	private SlideAdapter adapter;
	private SilderListView lv_ModifyAdress;
	private TextView textView_back;
	private TextView textView_fuGai ;//复盖
	private PopupmenuBar popupmenuBar;//弹出菜单
	private Cursor cursor = null;
	/**
	 * Read once from the launching intent's "which" extra and checked on every item tap.
	 */
	private String toWhere = null;
	private HttpUtils httpUtils = null;
	private HttpHandler<String> handlers = null;
	/**
	 * Reassigned for each JSON entry in onSuccess; it only holds the last parsed address between
	 * requests.
	 */
	private Receiver receiver = null;
	private String areapathid = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_adress);
		//加入集合中
		MyApplication.getInstance().addActivity(this);
		System.out.println("执行concreat了。。");
		initView();
		initPopupmenuBar();
	}
	//初始化弹出菜单
	private void initPopupmenuBar() {
		// The menu items are added in order, so positions 0, 1 and 2 in the click listener map to
		// these three entries.
		popupmenuBar = new PopupmenuBar(this,R.layout.popupwindow_menu,R.id.title_list,
				Color.WHITE,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		popupmenuBar.addAction(new PopupmenuBar.ActionItem(this,"个人中心",R.drawable.mm_title_btn_compose_normal));
		popupmenuBar.addAction(new PopupmenuBar.ActionItem(this,"我的收藏",R.drawable.mm_title_btn_keyboard_normal));
		popupmenuBar.addAction(new PopupmenuBar.ActionItem(this,"系统设置",R.drawable.mm_title_btn_receiver_normal));
		
		popupmenuBar.setOnMenuItemClickedListener(new PopupmenuBar.OnMenuItemClickedListener() {
			
			@Override
			public void onItemClicked(PopupmenuBar.ActionItem item, int position) {
				switch (position) {
				case 0:
					Intent intent = new Intent(AdressCountActivity.this,UserCenterActivity.class);
					startActivity(intent);
					break;
				case 1:
					Intent intent2 = new Intent(AdressCountActivity.this,CollectActivity.class);
					startActivity(intent2);
					break;
				case 2:
					Intent intent3 = new Intent();
					intent3.setClass(AdressCountActivity.this, SystemSettingsActivity.class);
					startActivity(intent3);
					break;
				}
			}
		});
		
	}
	private void initView() {
		lv_ModifyAdress = (SilderListView) findViewById(R.id.lv_ModifyAdress);
		button_address = (Button) findViewById(R.id.button_address);
		textView_fuGai = (TextView) findViewById(R.id.textView_fuGai);
		textView_back = (TextView) findViewById(R.id.textView_back);
		
		toWhere = getIntent().getStringExtra("which");
		// The adapter holds receiverList itself, so onResume only needs to refill that list.
		adapter = new SlideAdapter(AdressCountActivity.this,receiverList);
		lv_ModifyAdress.setAdapter(adapter);
		
		button_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AdressCountActivity.this, InsertAddressActivity.class);
				startActivity(intent);
			}
		});
		
		lv_ModifyAdress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Any other value of "which" makes a tap do nothing.
				if (toWhere.equals("submitBook")) {
					Intent intentTo = new Intent(AdressCountActivity.this,
							SubmitBookActivity.class);
					Log.v("test---->", new Gson().toJson(receiverList.get(position)));
					// Passed directly as an extra, which relies on Receiver being Serializable, as
					// the putSerializable call below also does.
					intentTo.putExtra("receiver", receiverList.get(position));
					startActivity(intentTo);
				}else if (toWhere.equals("userCenter")) {
					Intent intent = new Intent(AdressCountActivity.this,
							ModifyAddressActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("receiver", receiverList.get(position));
					// The area id travels as its own extra alongside the serialized Receiver.
					intent.putExtra("areapathid", receiverList.get(position).getAreaid());
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
			}
		});
		textView_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		textView_fuGai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is anchored to the tapped cover label.
				popupmenuBar.show(v);
			}
		});
	}
	/**
	 * Fetching in onResume rather than onCreate means the list reloads after returning from
	 * InsertAddressActivity or ModifyAddressActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// One HttpUtils is created per activity and reused, with a 1000 ms timeout and a 1000 ms
		// cache expiry.
		if (httpUtils == null) {
			httpUtils = new HttpUtils(1000);
			httpUtils.configCurrentHttpCacheExpiry(1000);
		}
		RequestParams params = new RequestParams();
		params.addHeader("token", SharepreferenceUtil.getString(this, "token"));
		String url = "https://app.company.example/v1/user/customercontact?device=ANDROID" + "&cid="
				+ SharepreferenceUtil.getString(this, "cid");
		// 请求个人地址信息
		handlers = httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					private String area;

					@Override
					public void onFailure(HttpException exception, String message) {
						System.out.println("请求地址失败：");
						Toast.makeText(AdressCountActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String json = response.result;
						System.out.println("请求到的地址为：" + json);
						// Cleared before parsing, so repeated resumes replace the entries instead
						// of appending duplicates.
						receiverList.clear();
						try {

							// 请求到的所有收货地址
							DBHelper dbHelper = DBHelper.getInstance(AdressCountActivity.this);
							SQLiteDatabase db = dbHelper.getWritableDatabase();
							System.out.println("请求到的用户的收货地址列表：" + json);
							// The body must be a JSON array; any parse error lands in the catch,
							// leaving the list cleared.
							JSONArray jsonArray = new JSONArray(json);
							for (int i = 0; i < jsonArray.length(); i++) {
								receiver = new Receiver();
								// Reset for each entry so an area name from the previous address
								// cannot carry over.
								area = null;
								areapathid = jsonArray.getJSONObject(i).optString("areapathid");
								System.out.println("areapathid" + areapathid);
								receiver.setPersonName(jsonArray.getJSONObject(i).optString("name"));
								receiver.setTel(jsonArray.getJSONObject(i).optString("mobile"));
								receiver.setP_detail_address(jsonArray.getJSONObject(i).optString(
										"address"));
								receiver.setAge(jsonArray.getJSONObject(i).optString("age"));
								receiver.setId(jsonArray.getJSONObject(i).optString("id"));
								receiver.setAreaid(areapathid);
								receiver.setPosition(jsonArray.getJSONObject(i).optString(
										"position"));
								receiver.setSex(jsonArray.getJSONObject(i).optString("sex"));
								receiver.setRemarks(jsonArray.getJSONObject(i).optString(
										"remarks"));
								System.out.println("请求到的用户的收货地址的id分别为：："+ receiver.getId());
								receiverList.add(receiver);
								adapter.notifyDataSetChanged();
								// optString returns an empty string for a missing key, so an
								// address without areapathid skips the lookup and is cached with a
								// null area.
								if (!areapathid.equals("")) {
									Log.v("test", area + "<------------start" + areapathid);
									String sql = "select * from t_area where id =?";
									Cursor cursor = db.rawQuery(sql, new String[]{ areapathid });
									// If several t_area rows share the id, the last row read sets
									// the name.
									while (cursor.moveToNext()) {
										area = cursor.getString(cursor.getColumnIndex("name"));
									}
									cursor.close();
								}
								// 缓存地址
								ContentValues values = new ContentValues();
								values.put("personName", jsonArray.getJSONObject(i)
										.optString("name"));
								values.put("tel", jsonArray.getJSONObject(i)
										.optString("mobile"));
								values.put("p_detail_address", jsonArray.getJSONObject(i)
										.optString("address"));
								values.put("id", jsonArray.getJSONObject(i).optString("id"));
								values.put("age", jsonArray.getJSONObject(i).optString("age"));
								values.put("areaID", jsonArray.getJSONObject(i).optString(
										"areapathid"));
								values.put("position", jsonArray.getJSONObject(i).optString(
										"position"));
								values.put("sex", jsonArray.getJSONObject(i).optString(
										"sex"));
								values.put("area", area);
								values.put("mes", jsonArray.getJSONObject(i).optString("remarks"));
								// This is an upsert by id. If an entry with id 7 already has a
								// row, that row is updated, otherwise a new row is inserted.
								String sql = "select * from t_address where id=?";
								System.out.println("查询到的id为："
										+ jsonArray.getJSONObject(i).optString("id"));
								Cursor cursor = db.rawQuery(sql, new String[]{ jsonArray
										.getJSONObject(i).optString("id") });

								// moveToFirst is false for an empty result, which sends a new id
								// to the insert branch.
								if (cursor.moveToFirst()) {
									if (cursor.getCount() != 0) {
										db.update("t_address",values, "id=?", new String[]{ jsonArray
													.getJSONObject(i).optString("id") });

									}
								} else {
									// 将地址信息添加到数据库
									db.insert("t_address", null, values);
								}
								cursor.close();
							}
							// Closed only after every entry is written, since the loop reuses the
							// same handle for all of its queries.
							db.close();
							// A final refresh after all entries are cached, in case the per-entry
							// refresh was skipped because the array was empty.
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
