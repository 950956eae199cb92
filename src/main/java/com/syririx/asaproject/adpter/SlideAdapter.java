/*
 * Shows a list of Receiver contacts, each row a SliderView wrapped around item_adress, with name
 * and phone on one line and the detail address below. Clicking a row's holder view posts a removal
 * request to the server, sending the stored token as a header. On a success response whose code
 * field matches the expected value, the receiver is removed from the list, the list is refreshed
 * and its row in t_address is deleted.
 */
package com.syririx.asaproject.adpter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syririx.asaproject.R;
import com.syririx.asaproject.customview.SliderView;
import com.syririx.asaproject.domain.SharepreferenceUtil;
import com.syririx.asaproject.helper.DBHelper;
import com.syririx.asaproject.javabean.Receiver;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;
	
	/**
	 * Created on the first delete click and reused afterwards; handlers keeps only the handle of
	 * the latest request.
	 */
	private HttpUtils httpUtils = null;
	private HttpHandler<String> handlers = null;
	
	/**
	 * Replaced by the caller's list in the constructor, so removals change the caller's list as
	 * well.
	 */
	private List<Receiver> receiverList = new ArrayList<Receiver>();

	public SlideAdapter(Context context,List<Receiver> receiverList) {
		
		this.context = context;
		this.receiverList = receiverList;
		mInflater = LayoutInflater.from(context);// 获得一个填充器
	}
	@Override
	public int getCount() {
		return receiverList.size();
	}

	@Override
	public Object getItem(int position) {
		return receiverList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// convertView is cast directly, so recycled rows must be SliderViews created by this
		// method.
		SliderView slideView = (SliderView) convertView;
		ViewHolder holder;
		if (slideView == null) {
			View itemView = mInflater.inflate(R.layout.item_adress, null);

			slideView = new SliderView(context);
			slideView.setContentView(itemView); // 设置自定义布局

			holder = new ViewHolder(slideView);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		
		// The request URL reads the id at click time through position, while the success callback
		// uses this captured object.
		final Receiver receiver = receiverList.get(position);
		slideView.shrink();

		holder.textView_address.setText(receiver.getPersonName() + "  " + receiver.getTel());
		holder.textView_personaddress.setText(receiver.getP_detail_address());
		
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {

				if(httpUtils == null){
					httpUtils = new HttpUtils();
				}
				//将删除的联系人的id传到服务器，删除此联系人
				//添加消息头信息
				RequestParams params = new RequestParams();
				// The token saved under the key "token" goes in the request header.
				params.addHeader("token", SharepreferenceUtil.getString(context, "token"));
				
				handlers = httpUtils.send(HttpRequest.HttpMethod.POST, 
						"https://app.shop.example/v1/user/customercontact/remove/"+receiverList.get(position).getId(), 
						params, 
						new RequestCallBack<String>() {
					
					//请求失败的方法
					@Override
					public void onFailure(HttpException exception,
							String message) {
						// On failure the request is only logged; the list and the database are
						// left unchanged.
						System.out.println("请求删除联系人失败：");
					}

					//接收到服务器返回结果的方法
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("请求删除联系人返回的信息："+responseInfo.result);
						
						
						// 获取要删除的联系人的id，去对应的数据库中删除内容
						String id = receiver.getId();
						
						try {
							// The row's own receiver is removed, whatever position it has when the
							// response arrives.
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// A missing code field throws JSONException, which is caught below, so
							// nothing is removed; code is compared as a string against one fixed
							// value.
							String code = jsonObject.getString("code");
							if(code.equals("100001")){
								// v is the clicked view; the listener sits on the view found by
								// R.id.holder, so this check passes when that view keeps that id.
								if(v.getId() == R.id.holder){
									//从当前listView中删除此item
									receiverList.remove(receiver);
									//更新数据源
									notifyDataSetChanged(); 
									
									//从数据库中删除此联系人的信息
									DBHelper instance = DBHelper.getInstance(context);
									// The list entry is removed first, then the t_address row
									// whose id column equals the receiver's id.
									SQLiteDatabase db = instance.getWritableDatabase();

									//从表中删除该id对应的内容
									db.delete("t_address", " id = ? ", new String[]{id});
									
									System.out.println("要删除的收货人的id为："+id);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		return slideView;
	}
	
	public class MessageItem {

		public String textView_address ;
		public String textView_personaddress;

	}
	
	/**
	 * Looks up the row's views once; deleteHolder is the view that receives the delete click
	 * listener.
	 */
	private static class ViewHolder {
		public TextView textView_personaddress;
		public TextView textView_address;
		public ViewGroup deleteHolder;

		ViewHolder(View view) {
			textView_personaddress = (TextView) view.findViewById(R.id.textView_personaddress);
			textView_address = (TextView) view.findViewById(R.id.textView_address);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}

}
