/*
 * Lists the cities of one province and forwards the chosen city to the district screen. onCreate
 * hides the title bar, registers the activity with MyApplication and calls initView. initView
 * reads the province id, province name and a flag from the launching Intent, queries t_area
 * synchronously for that province's cities and fills the list. Tapping a city starts
 * DistrictActivity with that city, and passes the province data and the flag along unchanged.
 */
package com.syririx.asaproject;

import android.app.Activity;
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

import com.syririx.asaproject.adpter.CityAdapter;
import com.syririx.asaproject.helper.DBHelper;
import com.syririx.asaproject.javabean.City;
import com.syririx.asaproject.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends Activity {

	//声明ListView，一个TextView
	private ListView listView_City;
	/**
	 * textView_City echoes the name of the tapped city; textView_back closes the screen.
	 */
	private TextView textView_City,textView_back;
	//声明省份的ID
	private String provinceNum,currProvince;
	private List<City> list_city = new ArrayList<City>();
	private City city = null;
	/**
	 * Holds the names from list_city in the same order, so one list position indexes both lists
	 * alike.
	 */
	private List<String> areaNamesCity = new ArrayList<String>();
	private CityAdapter adapter_City = null;
	private Cursor cursor = null;
	private String flag = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city);
		
		MyApplication.getInstance().addActivity(this);
		
		initView();
	}
	
	// 初始化
	 private void initView(){
		 listView_City = (ListView) this.findViewById(R.id.listView_City);
		 textView_back = (TextView) this.findViewById(R.id.textView_back);
		 textView_City = (TextView) this.findViewById(R.id.textView_City);
		 // 返回
		 textView_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 //接收从省份listview传过来的数据
		 Intent intent = getIntent();
		 provinceNum = intent.getStringExtra("provinceNum");
		 currProvince = intent.getStringExtra("currProvince");
		 // Passed on untouched as "toDistrictFlag"; DistrictActivity uses it to choose where the
		 // final selection is sent.
		 flag = intent.getStringExtra("flagAll");
		 
		 //取出对应省的城市
		 DBHelper dbHelper = DBHelper.getInstance(CityActivity.this);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// City ids are the four-character ids that start with the province id, so provinceNum
			// "12" matches "1201" but not "12" or "120101". Ascending id order fixes the order of
			// the list.
			String sql = "select * from t_area where id like ?"+" and length(id)= 4"+" order by id asc ";
			cursor = db.rawQuery(sql, new String[]{provinceNum+"%"});
			while(cursor.moveToNext()){
				city = new City();
				city.setC_id(cursor.getString(cursor.getColumnIndex("id")));
				city.setC_name(cursor.getString(cursor.getColumnIndex("name")));
				list_city.add(city);
				System.out.println("--------------------------->         "+list_city.size());
			}
			// The rows are already copied into City objects, so the cursor can be closed before
			// the adapter is built.
			cursor.close();
			for (int i=0;i<list_city.size();i++) {
				areaNamesCity.add(list_city.get(i).getC_name());
			}
			adapter_City = new CityAdapter(CityActivity.this, areaNamesCity);
			listView_City.setAdapter(adapter_City);
			
			//设置ListView的Item添加监听器
			listView_City.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long arg3) {

					// textView_City显示当前选中的城市名
					textView_City.setText(areaNamesCity.get(position));
					System.out.println("选择的城市是---------------------------> "+list_city.get(position).getC_name());
					System.out.println("选择的城市id是---------------------------> "+list_city.get(position).getC_id());
					String chooseCity= list_city.get(position).getC_name();
					
					Intent intent = new Intent(CityActivity.this, DistrictActivity.class);
					// The city's own id becomes the prefix that DistrictActivity searches with.
					intent.putExtra("cityNum",list_city.get(position).getC_id());
					intent.putExtra("chooseCity", chooseCity);
					intent.putExtra("chooseProvinceName", currProvince);
					intent.putExtra("chooseProvinceID", provinceNum);
					intent.putExtra("toDistrictFlag", flag);
					
					startActivity(intent);
				}
			});
	 }
}
