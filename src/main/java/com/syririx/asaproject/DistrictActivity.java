/*
 * Lists the districts of one city and sends the final province, city and district choice to the
 * screen named by a flag. initView reads the flag, the province id and name, and the city id and
 * name from the Intent that CityActivity builds. It then queries t_area for the city's districts
 * and fills the list. A tap shows the district name and starts the target activity matching the
 * flag, passing the address data. For the flag "toMain" it also records the names in t_fistpage,
 * and in every case the activity then finishes.
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.syririx.asaproject.adpter.DistrictAdapter;
import com.syririx.asaproject.helper.DBHelper;
import com.syririx.asaproject.javabean.District;
import com.syririx.asaproject.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class DistrictActivity extends Activity {

//声明一个ListView，一个TextView
private ListView listView_district;
/**
 * textView_province shows the tapped district's name, not the province.
 */
private TextView textView_back,textView_province;
//声明一个存储实体类对象的List集合
private List<District> list_district = new ArrayList<District>();
//声明一个Adapter
private DistrictAdapter adapter_District = null;
//声明一个存储区名称的集合
private List<String> areaNamesDistrict = new ArrayList<String>();
//声明cursor
private Cursor cursor = null;
//进入下一个页面需要的参数
private District district = null;

/**
 * The target flag: "toMotifyUserInfo", "toInsertAddress", "toModifyAddress" or "toMain" each picks
 * a destination, and any other value opens nothing.
 */
private String flag = null;

private String chooseProvinceID = null;

private String chooseProvinceName = null;

/**
 * The city id, used as the prefix for district ids and passed on as "CityID".
 */
private String cityNum = null;

private String chooseCity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_district);
		
		MyApplication.getInstance().addActivity(this);
		
		initView();
	}
	
	//初始化界面
	private void initView(){
		listView_district = (ListView) this.findViewById(R.id.listView_District);
		textView_back = (TextView) this.findViewById(R.id.textView_back);
		textView_province = (TextView) this.findViewById(R.id.textView_province);
		// 返回功能
		textView_back.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		Intent intent = getIntent();
		 flag = intent.getStringExtra("toDistrictFlag");
		 chooseProvinceID = intent.getStringExtra("chooseProvinceID");
		 chooseProvinceName = intent.getStringExtra("chooseProvinceName");
		 
		 
		 cityNum = intent.getStringExtra("cityNum");
		 chooseCity = intent.getStringExtra("chooseCity");
		//取出城市的区
		DBHelper dbHelper = DBHelper.getInstance(DistrictActivity.this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// District ids are the six-character ids that start with the city id, so cityNum "1201"
		// matches "120101" but not "1201" itself. They are listed in ascending id order.
		String sql = "select * from t_area where id like ?"+" and length(id)=6"+" order by id asc ";
		cursor = db.rawQuery(sql, new String[]{cityNum+"%"});
		while(cursor.moveToNext()){
			district = new District();
			district.setD_id(cursor.getString(cursor.getColumnIndex("id")));
			district.setD_name(cursor.getString(cursor.getColumnIndex("name")));
			list_district.add(district);	
		}
		// The rows are already copied into District objects, so the cursor is closed before the
		// adapter is set up.
		cursor.close();
		for (int i=0;i<list_district.size();i++) {
			// Names are added in the same order as list_district, so one position picks the same
			// district in both lists.
			areaNamesDistrict.add(list_district.get(i).getD_name());
		}
		adapter_District = new DistrictAdapter(DistrictActivity.this, areaNamesDistrict);
		listView_district.setAdapter(adapter_District);
		//设置Listview的点击事件
		listView_district.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				
				// textView_province显示当前选中的区名
				textView_province.setText(areaNamesDistrict.get(position));
				
				// Every branch sends the province name, city name, district name and district id.
				// The modify-address and main branches also send the province and city ids.
				if(flag.equals("toMotifyUserInfo")){
					
					System.out.println("----------------------->进入判断了。");
					Intent intent = new Intent(DistrictActivity.this, ModificationUserInfoActivity.class);
					intent.putExtra("ProvinceName", chooseProvinceName);
					intent.putExtra("City",chooseCity);
					intent.putExtra("District",list_district.get(position).getD_name());	
					intent.putExtra("DistrictID",list_district.get(position).getD_id());	
					startActivity(intent);
					
				}else if(flag.equals("toInsertAddress")){
					
					Intent intent = new Intent(DistrictActivity.this, InsertAddressActivity.class);
					intent.putExtra("ProvinceName", chooseProvinceName);
					intent.putExtra("City",chooseCity);
					intent.putExtra("District",list_district.get(position).getD_name());	
					intent.putExtra("DistrictID",list_district.get(position).getD_id());	
					startActivity(intent);
					
				}else if(flag.equals("toModifyAddress")){
					
					Intent intent = new Intent(DistrictActivity.this, ModifyAddressActivity.class);
					intent.putExtra("ProvinceName", chooseProvinceName);
					intent.putExtra("City",chooseCity);
					intent.putExtra("District",list_district.get(position).getD_name());	
					intent.putExtra("DistrictID",list_district.get(position).getD_id());	
					System.out.println("地区页面选择的地区的id为："+list_district.get(position).getD_id());
					intent.putExtra("ProvinceID", chooseProvinceID);
					intent.putExtra("CityID", cityNum);
					startActivity(intent);
					
				}else if(flag.equals("toMain")){
					
					Intent intent = new Intent(DistrictActivity.this, MainActivity.class);
					intent.putExtra("ProvinceName", chooseProvinceName);
					intent.putExtra("City",chooseCity);
					intent.putExtra("District",list_district.get(position).getD_name());	
					intent.putExtra("DistrictID",list_district.get(position).getD_id());	
					intent.putExtra("ProvinceID", chooseProvinceID);
					intent.putExtra("CityID", cityNum);
					startActivity(intent);
					
					//把用户选择的位置信息 保存在表t_fistpage中
					DBHelper dbHelper = DBHelper.getInstance(DistrictActivity.this);
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					ContentValues values = new ContentValues();
					values.put("province_name", chooseProvinceName);
					values.put("city_name", chooseCity);
					values.put("distrct_name", list_district.get(position).getD_name());
					// Written after MainActivity is started. Each tap in this branch inserts a new
					// row, and no earlier row is removed.
					db.insert("t_fistpage", null, values);
				}

				// Runs after any branch, including when no flag matched, so the district screen
				// leaves the back stack.
				finish();
			}
		});
	}
}
