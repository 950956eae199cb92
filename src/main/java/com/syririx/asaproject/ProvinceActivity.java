/*
 * Lists the provinces held in the local t_area table, which are the rows whose id is two
 * characters long, sorted by id. Tapping one opens CityActivity with the chosen province id as
 * "provinceNum" and its name as "currProvince". The incoming "flag" extra is passed on as
 * "flagAll".
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syririx.asaproject.adpter.ProvinceAdapter;
import com.syririx.asaproject.helper.DBHelper;
import com.syririx.asaproject.javabean.Province;
import com.syririx.asaproject.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区页面--省
 * 
 */
public class ProvinceActivity extends Activity {
	private TextView textView_back;
	private ListView listView_Province;
	private TextView textView_province;
	/**
	 * list_Province and areaNamesProvince are filled in the same order, so a list position indexes
	 * both.
	 */
	private List<Province> list_Province = new ArrayList<Province>();// 所有的省
	private List<String> areaNamesProvince = new ArrayList<String>();
	private ProvinceAdapter adapter_Province = null;
	private Cursor cursor = null;
	private Province province=null;

	// 获取地区页面选中的地区id
	private String currProvinceID;
	private String currProvince;// 选中的省名
	private String flag=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_province);
		//添加activity到manager里，便于activity统一管理
		MyApplication.getInstance().addActivity(this);	
		initView();

	}

	/**
	 * 初始化布局控件
	 */
	private void initView() {
		listView_Province=(ListView) findViewById(R.id.listView_Province);
		textView_province=(TextView) findViewById(R.id.textView_province);
		textView_back=(TextView) findViewById(R.id.textView_back);
		flag=getIntent().getStringExtra("flag");
		textView_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 1.查询所有的省的名字
		DBHelper dbHelper=DBHelper.getInstance(this);
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		// Two-character ids are the top level of the area id path; ordering by id fixes the order
		// of the rows shown.
		String sql="select * from t_area where  length(id)=2 order by id asc ";//升序(从小到大)
		cursor=db.rawQuery(sql, null);
		while(cursor.moveToNext()){
			province=new Province();
			province.setP_id(cursor.getString(cursor.getColumnIndex("id")));
			province.setP_name(cursor.getString(cursor.getColumnIndex("name")));
			list_Province.add(province);
		}
		cursor.close();
		
		//把list列表里每个省的名称取出来放到areaNamesProvince集合
		for(int i=0;i<list_Province.size();i++){
			areaNamesProvince.add(list_Province.get(i).getP_name());
		}
	
		adapter_Province=new ProvinceAdapter(this,areaNamesProvince);
		listView_Province.setAdapter(adapter_Province);
		// listview的点击事件：单击就填充点击的省并且跳到下一个City的页面
				listView_Province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The header shows the tapped name before the next screen opens.
						textView_province.setText(areaNamesProvince.get(position));

						currProvince=list_Province.get(position).getP_name();
						currProvinceID=list_Province.get(position).getP_id();
						
						System.out.println("currp--------------------->"+currProvinceID);
						//携带省的id和名称跳到下一个地区页面
						Intent intent = new Intent(ProvinceActivity.this,
								CityActivity.class);
						// flag is null when this screen was opened without it, and that null is
						// forwarded unchanged.
						intent.putExtra("flagAll", flag);
						intent.putExtra("provinceNum", list_Province.get(position).getP_id());
						intent.putExtra("currProvince", list_Province.get(position).getP_name());
						startActivity(intent);
					}
				});
		

	}

}
