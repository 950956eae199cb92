/*
 * Shows an existing contact, passed as the "receiver" intent extra, for editing and lets each
 * field be changed through its own dialog. On submit it posts the values to the server, and once
 * the server answers it writes them into the local t_address table. At start the area label is
 * built by looking up prefixes of the receiver's area id in the local t_area table. Choosing a new
 * area opens ProvinceActivity with flag "toModifyAddress"; a later onNewIntent call carrying
 * ProvinceName, City, District and DistrictID replaces both the label and the id that submit will
 * send. Form text is copied into the string fields only at submit time, and the success callback
 * reads those same fields.
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syririx.asaproject.domain.SharepreferenceUtil;
import com.syririx.asaproject.helper.DBHelper;
import com.syririx.asaproject.helper.DBManager;
import com.syririx.asaproject.javabean.Receiver;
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

/**
 * 修改客户模块信息页面
 * 
 */
public class ModifyAddressActivity extends Activity {
	private TextView textView_back;
	/**
	 * Display views for every field; submit reads their current text, so whatever the dialogs last
	 * wrote here is what gets sent.
	 */
	private TextView editText_receiverPerson, editText_sex, editText_age,
			editText_position, editText_tel, editText_choseArea,
			editText_detailAddres, editText_detail;
	private DBManager dbManager=DBManager.getInstance(this);
	private HttpUtils httpUtils=null;
	private HttpHandler<String> handlers=null;
	
	
	/**
	 * Copies of the form values, filled only when submit passes validation; the HTTP success
	 * callback reads them again after the response arrives.
	 */
	private String name,sex=null,age,mobile=null,position,address=null,areapathid=null,
	remarks=null,area=null;
		
	/**
	 * Set only by onNewIntent; DistrictID stays null until an area pick has arrived, which tells
	 * submit to keep the receiver's own area id.
	 */
	private String ProvinceName=null,City=null,
			District=null,ProvinceID=null,CityID=null,DistrictID=null;
	/**
	 * Province, city and district names found for the receiver's area id in initView; they are
	 * joined to form the area label.
	 */
	private String P_name,C_name,D_name;
	private Receiver receiver;
	
    /**
     * Index chosen in the sex dialog; it starts at -1 (no choice) and is kept across openings of
     * the dialog, so a later OK with no new tap reuses the earlier choice.
     */
    private int positions=-1;
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_address);
		//添加activity到manager里，便于activity统一管理
		MyApplication.getInstance().addActivity(this);	
		initView();
	}
	//初始化布局的控件
	private void initView() {
		textView_back = (TextView) findViewById(R.id.textView_back);
		editText_receiverPerson = (TextView) findViewById(R.id.editText_receiverPerson);
		editText_sex = (TextView) findViewById(R.id.editText_sex);
		editText_age = (TextView) findViewById(R.id.editText_age);
		editText_position = (TextView) findViewById(R.id.editText_position);
		editText_tel = (TextView) findViewById(R.id.editText_tel);
		editText_choseArea = (TextView) findViewById(R.id.editText_choseArea);
		editText_detailAddres = (TextView) findViewById(R.id.editText_detailAddres);
		editText_detail = (TextView) findViewById(R.id.editText_detail);
		editText_position = (TextView) findViewById(R.id.editText_position);
		// Every later read of receiver assumes this extra is present.
		receiver=(Receiver) getIntent().getSerializableExtra("receiver");
		System.out.println("修改客户信息页面收到的收货人id："+receiver.getAreaid());
		editText_receiverPerson.setText(receiver.getPersonName());
		// Only "M" shows 男; any other value, null included, shows 女.
		if("M".equals(receiver.getSex())){
			editText_sex.setText("男");
		}else{
		    editText_sex.setText("女");
		}
		editText_age.setText(receiver.getAge());
		editText_position.setText(receiver.getPosition());
		editText_tel.setText(receiver.getTel());
		editText_detailAddres.setText(receiver.getP_detail_address());
		editText_detail.setText(receiver.getRemarks());
		//根据收货人的地区id查询省市县的地区名
	if(receiver!=null&&!"".equals(receiver.getAreaid())){
		Log.i("dizhiid", receiver.getAreaid());
		 DBHelper dbHelper= DBHelper.getInstance(this);
		    SQLiteDatabase db=dbHelper.getReadableDatabase();
		    String sql="select name  from t_area where id=?";
		    System.out.println("修改地址页查询到的省的id为："+receiver.getAreaid().substring(0,2));
		    Cursor cursor1=db.rawQuery(sql, new String[]{receiver.getAreaid().substring(0,2)});
		    // Each id is a single key, so at most one name is expected; if no row matches, P_name
		    // stays null and appears as "null" inside the joined label.
		    while(cursor1.moveToNext()){
		    	   P_name =cursor1.getString(cursor1.getColumnIndex("name"));
		    	   System.out.println("修改地址页根据id查询到的地区名为："+P_name);
		    	   if(cursor1!=null)
		    	   cursor1.close();
		    }
		    cursor1.close();
		    String sql2="select *  from t_area where id=?";
		    Cursor cursor2=db.rawQuery(sql2, new String[]{receiver.getAreaid().substring(0,4)});
		    while(cursor2.moveToNext()){
		    	   C_name =cursor2.getString(cursor2.getColumnIndex("name"));
		    	   System.out.println("修改地址页根据id查询到的地区名为："+C_name);
		    	   if(cursor2!=null)
		    	   cursor2.close();
		    }
		    cursor2.close();
		    String sql3="select *  from t_area where id=?";
		    Cursor cursor3=db.rawQuery(sql3, new String[]{receiver.getAreaid().substring(0,6)});
		    while(cursor3.moveToNext()){
		    	   D_name =cursor3.getString(cursor3.getColumnIndex("name"));
		    	   System.out.println("修改地址页根据id查询到的地区名为："+D_name);
		    	   // The label is set only when the district row exists; if it is missing the area
		    	   // field stays empty and submit's validation asks for it.
		    	   editText_choseArea.setText(P_name + C_name + D_name);
		    	   if(cursor3!=null)
		    	   cursor3.close();
		    }
		    cursor3.close();
	}
		
		// Back closes the screen without sending or saving anything.
		textView_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	//监听控件的单击事件,修改对应的地址的信息
	public void click(View v) {
		// Dispatches on the id of the clicked view: the submit button sends the form, each field
		// view opens its own editor.
		switch (v.getId()) {
		case R.id.button_submitModify:
			if(httpUtils==null){
				httpUtils=new HttpUtils();
			}
			// Every field except the remark (editText_detail) must be non-empty; the check
			// compares text exactly, so a field holding only spaces passes.
			if (""
					.equals(editText_receiverPerson.getText().toString())
					|| ""
							.equals(editText_tel.getText().toString())
					|| ""
							.equals(editText_sex.getText().toString())
					|| ""
							.equals(editText_age.getText().toString())
					|| ""
							.equals(editText_position.getText().toString())
					|| ""
							.equals(editText_choseArea.getText().toString())
					|| ""
							.equals(editText_detailAddres.getText().toString())) {
				Toast.makeText(this,
						"请填写完整信息", Toast.LENGTH_SHORT)
						.show();
			}else{
				  name=editText_receiverPerson.getText().toString();
				  sex=editText_sex.getText().toString();
				  // Maps the shown label back to the server code: 男 becomes "M", anything else
				  // "F".
				  if("男".equals(sex)){
					  sex="M";
				  }else{
					  sex="F";
				  }
				  age=editText_age.getText().toString();
				  mobile=editText_tel.getText().toString();
				 
				  area=editText_choseArea.getText().toString();
				  address=editText_detailAddres.getText().toString();
				 
				  remarks=editText_detail.getText().toString();
				  position=editText_position.getText().toString();
					// DistrictID is non-null only after an area pick reached onNewIntent;
					// otherwise the receiver's stored area id is sent unchanged.
					if(DistrictID==null){
						areapathid=receiver.getAreaid();//根据t_address里的区areaid去获取区域id
					}else{
						areapathid=DistrictID;
					}
	
				  
				// The token goes in a header and the customer id in the body, both read from
				// shared preferences at the moment of submit.
				RequestParams params=new RequestParams();
				params.addHeader("token", SharepreferenceUtil.getString(this, "token"));
				params.addBodyParameter("customer_id",SharepreferenceUtil.getString(this, "cid"));
				params.addBodyParameter("name",name);
				params.addBodyParameter("sex",sex);
				params.addBodyParameter("mobile",mobile);
				
				params.addBodyParameter("age",age);
				params.addBodyParameter("areapathid", areapathid);
				params.addBodyParameter("address", address);
				params.addBodyParameter("remarks", remarks);
				params.addBodyParameter("position", position);
				params.addBodyParameter("device", "ANDROID");
			
			
				 // The contact being edited is addressed by appending receiver.getId() to the
				 // path; only the success branch touches the local table or closes the screen,
				 // while failure just shows a toast and leaves the form as it is.
				 handlers=httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.service.example/v1/user/customercontact/"+receiver.getId(),
						params,   new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException exception, String msg) {
							System.out.println("提交修改失败------------------>");
							Toast.makeText(ModifyAddressActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					    String	s=responseInfo.result;
					    System.out.println("返回的结果------------------->"+s);
					    
					    System.out.println("post给服务器的修改收货人的信息为：-------------------------->"+name+"  "+sex+"  "+age+"  "+position+"  "+
                                mobile+"  "+address+" areapathid： "+areapathid+remarks+"ANDROID");
					  System.out.println( "receiver.getId()-----------areapathid-------->"
					  +receiver.getId()+"  "+areapathid);
				    // The local row keyed by receiver.getId() receives the values sent to the
				    // server plus the area label, with the remark stored under "mes"; age is not
				    // among the local columns written.
				    DBHelper dbHelper= DBHelper.getInstance(ModifyAddressActivity.this);
				    SQLiteDatabase db=dbHelper.getWritableDatabase();
				    String sql="select * from t_address";
				    Cursor cursor=db.rawQuery(sql, null);
				    ContentValues values=new ContentValues();
				    values.put("personName", name);
					values.put("sex", sex);
					values.put("tel", mobile);
					values.put("areaID", areapathid);
					values.put("p_detail_address", address);
					values.put("area", area);
					values.put("mes", remarks);
					values.put("position", position);
					// The same update, with the same where clause, is issued once per row of
					// t_address, so the target row ends with these values however many rows the
					// table holds; an empty table means no update runs.
					while(cursor.moveToNext()){
						 
						db.update("t_address",values,"id = ? ",new String[]{receiver.getId()});
					}
					cursor.close();
				    // Finishing returns to the previous screen only after the local write.
				    Toast.makeText(ModifyAddressActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				    ModifyAddressActivity.this.finish();
					}
				});
		 
			}			
			break;
		case R.id.editText_receiverPerson:
			// 弹出对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.custom_diolog_user, null);
			final EditText editText_user = (EditText) view.findViewById(R.id.editText_user);
			KyeBoardUtil.openKeybord(editText_user, this);//自定义方法使editext自动获取焦点，并弹出键盘
			 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String msg=editText_user.getText().toString();
					// The name dialog accepts any text, empty included; emptiness is caught only
					// by submit's validation.
					editText_receiverPerson.setText(msg);
				}
			});
			 builder.setView(view);
			 builder.create().show();
			break;
		case R.id.editText_sex:

			final String fm[] = getResources().getStringArray(R.array.FM);
			AlertDialog.Builder builderSex = new AlertDialog.Builder(ModifyAddressActivity.this);
			// Tapping an item only records its index; the label changes when OK is pressed.
			builderSex.setSingleChoiceItems(fm, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					positions=which;
				
				}
			});
			builderSex.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 // An index of -1 (nothing ever chosen) matches no case and leaves the label
					 // as it was.
					 switch(positions){
					 
					 case 0:
						 editText_sex.setText("男");
						 break;
					 case 1:
						 editText_sex.setText("女");
						 break;
					 
					 }
					
				}
			});
			builderSex.create().show();
			break;
		case R.id.editText_tel:
			// 弹出对话框
			AlertDialog.Builder builderTel = new AlertDialog.Builder(ModifyAddressActivity.this);
			LayoutInflater inflaterTel = getLayoutInflater();
			View viewTel = inflaterTel.inflate(R.layout.custom_dialog_tel, null);
			final EditText et_tel = (EditText) viewTel.findViewById(R.id.editText_tel);
			KyeBoardUtil.openKeybord(et_tel, this);//自定义方法使editext自动获取焦点，并弹出键盘
			//使editext弹出数字键盘输入
			et_tel.setInputType(InputType.TYPE_CLASS_PHONE);
			builderTel.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String msg=et_tel.getText().toString();
					// Empty input shows a toast; non-empty input that PhonenumUtils.isMobileNO
					// rejects is dropped without a message and the old number stays.
					if(""
							.equals(msg)){
						Toast.makeText(ModifyAddressActivity.this, "收货人电话不能为空", Toast.LENGTH_SHORT).show();
					}else if(PhonenumUtils.isMobileNO(msg)){
						editText_tel.setText(msg);
					}
				}
			});
			builderTel.setView(viewTel);
			builderTel.create().show();			

			break;
		case R.id.editText_choseArea:
			Intent intent=new Intent();
			intent.setClass(this, ProvinceActivity.class);
			// ProvinceActivity forwards this flag as "flagAll"; this screen reads the chosen area
			// in onNewIntent rather than from a result callback.
			intent.putExtra("flag", "toModifyAddress");
			startActivity(intent);
			break;
		case R.id.editText_detailAddres:
			// 弹出对话框
			AlertDialog.Builder builderAddress = new AlertDialog.Builder(ModifyAddressActivity.this);
			LayoutInflater inflaterAddress = getLayoutInflater();
			View viewAddress = inflaterAddress.inflate(R.layout.custom_dialog_address_recerver, null);
			final EditText editText_address_recerv = (EditText) viewAddress.findViewById(R.id.editText_address_recerv);
			KyeBoardUtil.openKeybord(editText_address_recerv, this);//自定义方法使editext自动获取焦点，并弹出键盘
			builderAddress.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String msg=editText_address_recerv.getText().toString();
					// An empty entry shows a toast and keeps the previous address.
					if(!""
							.equals(msg)){
						editText_detailAddres.setText(msg);
					}else{
						Toast.makeText(ModifyAddressActivity.this,"详细不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			});
			builderAddress.setView(viewAddress);
			builderAddress.create().show();
			break;
		case R.id.editText_age:
			// 弹出对话框
			AlertDialog.Builder builderAge = new AlertDialog.Builder(ModifyAddressActivity.this);
			LayoutInflater inflaterAge = getLayoutInflater();
			View viewAge = inflaterAge.inflate(R.layout.custom_dialog_age, null);
			final EditText et_age = (EditText) viewAge.findViewById(R.id.editText_age);
			KyeBoardUtil.openKeybord(et_age, this);//自定义方法使editext自动获取焦点，并弹出键盘
			// Age also uses the phone pad, but nothing checks the text, so any entry, empty
			// included, replaces the shown age.
			et_age.setInputType(InputType.TYPE_CLASS_PHONE);
			builderAge.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String msg=et_age.getText().toString();
						editText_age.setText(msg);
					
				}
			});
			builderAge.setView(viewAge);
			builderAge.create().show();
			
			break;
		case R.id.editText_position:
			// 弹出对话框
			AlertDialog.Builder builderPosition = new AlertDialog.Builder(ModifyAddressActivity.this);
			LayoutInflater inflaterPosition = getLayoutInflater();
			View viewPosition = inflaterPosition.inflate(R.layout.custom_dialog_position, null);
			final EditText et_position = (EditText) viewPosition.findViewById(R.id.editText_position);
			KyeBoardUtil.openKeybord(et_position, this);//自定义方法使editext自动获取焦点，并弹出键盘
			builderPosition.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String msg=et_position.getText().toString();
					editText_position.setText(msg);
				}
			});
			builderPosition.setView(viewPosition);
			builderPosition.create().show();
			break;
		case R.id.editText_detail:
			// 弹出对话框
			AlertDialog.Builder builderdetail = new AlertDialog.Builder(this);
			LayoutInflater inflaterdetail = getLayoutInflater();
			View viewdetail = inflaterdetail.inflate(R.layout.custom_dialog_detail, null);
			final EditText et_detail = (EditText) viewdetail.findViewById(R.id.editText_detail);
			KyeBoardUtil.openKeybord(et_detail, this);//自定义方法使editext自动获取焦点，并弹出键盘
			builderdetail.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String msg=et_detail.getText().toString();
					editText_detail.setText(msg);
				}
			});
			builderdetail.setView(viewdetail);
			builderdetail.create().show();
			break;
		}

	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		ProvinceName=intent.getStringExtra("ProvinceName");
		City=intent.getStringExtra("City");
		District=intent.getStringExtra("District");
		ProvinceID=intent.getStringExtra("ProvinceID");
		CityID=intent.getStringExtra("CityID");
		DistrictID=intent.getStringExtra("DistrictID");
		System.out.println("地区页面传过来的省市区的选择------------------->"+ProvinceName+
		City+District+" DistrictID:"+DistrictID);
		System.out.println("地区页面传过来的地区的选择ID------------------->"+DistrictID);
		editText_choseArea.setText(ProvinceName + City + District);
		}

	

}
